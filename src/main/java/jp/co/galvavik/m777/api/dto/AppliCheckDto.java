/*
 * Holds the values of an appli_check response as public mutable fields, with no checks or
 * behaviour beyond a debug string. isPending is the only field given an explicit initial value
 * (false); every other field keeps its Java default until a caller assigns it.
 */
package jp.co.galvavik.m777.api.dto;

import jp.co.galvavik.m777.state.SoundPackState;

/**
 * APIのデータを保持するクラス
 * appli_check API用
 */
public final class AppliCheckDto {

	/** チュートリアルフラグ */
	public boolean isTutorial;

	/** チャプター */
	public int chapter;

	/** ビギナーフラグ */
	public boolean isBeginner;

	/** サウンドパック */
	public SoundPackState soundPack;

	/** 筐体スペック */
	public int appSpec;

	/** ウェルカムメッセージ */
	public String welcomeMessage;

	/** ダイアログタイトル */
	public String dialogTitle;

	/** サーバー時刻 */
	public String serverTime;

	/** ペンディングフラグ */
	public boolean isPending = false;

	@Override
	public String toString() {
		// Built from the current field values. isPending is not included, and each label carries
		// an m prefix that the field names lack.
		return "AppliCheckDto ["
				+ "mIsTutorial=" + this.isTutorial
				+ ", mChapter=" + this.chapter
				+ ", mIsBeginner=" + this.isBeginner
				+ ", mSoundPack=" + this.soundPack
				+ ", mAppSpec=" + this.appSpec
				+ ", mWelcomeMessage=" + this.welcomeMessage
				+ ", mDialogTitle=" + this.dialogTitle
				+ ", mServerTime=" + this.serverTime
				+ "]";
	}
}
