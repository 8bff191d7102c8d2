/*
 * Page-change listener for the history pager that keeps a reference to the history tab activity.
 * All three ViewPager callbacks are empty, so paging triggers nothing here.
 */
package jp.co.galvavik.m777.history;

import android.support.v4.view.ViewPager;

/**
 * タブのページ切替え時に呼び出されるイベント・リスナ。
 */
final class HistoryTabPageListener implements ViewPager.OnPageChangeListener {

	/** 履歴タブのアクティビティ。 */
	final HistoryTabActivity activity;

	/** コンストラクタ。 */
	HistoryTabPageListener(HistoryTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		// nop
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// nop
	}

	@Override
	public final void onPageSelected(int position) {
		// nop
	}
}
