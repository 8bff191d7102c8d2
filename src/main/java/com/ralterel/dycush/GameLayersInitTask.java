/*
 * Builds the layer layouts for a game scene. Three new RelativeLayouts replace the previous ones,
 * and only canvas.mRl is attached to canvas.mFl, filling it. The page views, their touch listeners
 * and the play-info views are then created in that order for the given scene.
 */
package com.ralterel.dycush;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import jp.obdelor.nanatreasure.jni.NanaJniBridge;

// ゲーム画面 - レイヤー生成
final class GameLayersInitTask implements Runnable {

	final canvas owner;
	final int scene;

	GameLayersInitTask(final canvas canvas1, int i) {
		super();
		owner = canvas1;
		scene = i;
	}

	@Override
	public void run() {
		canvas.mRl = new RelativeLayout(canvas.activity);
		canvas.mRl_g = new RelativeLayout(canvas.activity);
		canvas.mRl_jks = new RelativeLayout(canvas.activity);
		// タッチイベント分岐の設定
		canvas.mRl.setMotionEventSplittingEnabled(false);
		// With splitting off, one multi-touch gesture is not divided among several children of
		// these layouts.
		canvas.mRl_g.setMotionEventSplittingEnabled(false);
		canvas.mRl_jks.setMotionEventSplittingEnabled(false);
		if (canvas.mFl != null) {
			canvas.mFl.addView(canvas.mRl, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		}
		
		// Scenes 7 and 8 first copy game data and history from the native side, before any view is
		// created.
		if (scene == 7 || scene == 8) {
			canvas.m_nGameData = NanaJniBridge.JNI_getGameData();
			canvas.m_nGameHistory = NanaJniBridge.JNI_getGameHistory();
		}

		canvas.createPageViews(owner, scene);
		canvas.setPageTouchListeners(owner, scene);
		canvas.createPlayInfoViews(owner, scene);
	}

}
