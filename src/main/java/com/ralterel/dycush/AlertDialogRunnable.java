/*
 * Builds and shows a non-cancelable dialog whose title, text and buttons depend on the shared code
 * in canvas.alertDialogCnt. run first attaches a key listener to the shared
 * canvas.alertDialogBuilder. It then walks an if/else chain on that code to set the title, message
 * and buttons, giving each button a new listener object that holds this runnable. Finally it
 * creates the dialog and keeps it in canvas.noButtonAlertDialog for codes 42, 44 and 46, or in
 * canvas.alertDialog for all other codes. Callers must set alertDialogCnt, and for some codes
 * toSHOPdialogNum or fAutoModeChange, before run executes.
 */
package com.ralterel.dycush;

/**
 * Carries one caller-supplied string into run, which reads everything else from canvas at the
 * moment it runs.
 */
final class AlertDialogRunnable implements Runnable {
	/**
	 * Shown as the dialog body for most codes and as the title for codes 33, 77 and 79; codes with
	 * fixed text, such as 91, 93 and 95, ignore it.
	 */
	final String message;
	AlertDialogRunnable(String message) {
		this.message = message;
	}
	@Override
	public final void run() {
		// Set before the code is checked, so every dialog built here gets the key listener,
		// including codes that match no branch.
		canvas.alertDialogBuilder.setOnKeyListener(new AlertBackKeyListener(this));
		// Codes 5 and 6 share one layout: the caller's message with yes and no buttons and no
		// title.
		if (canvas.alertDialogCnt == 5 || canvas.alertDialogCnt == 6) {
			canvas.alertDialogBuilder.setMessage(this.message);
			canvas.alertDialogBuilder.setPositiveButton("はい", new InterruptionAlertListener(this));
			canvas.alertDialogBuilder.setNegativeButton("いいえ", new AlertCountToggleListener(this));
		} else if (canvas.alertDialogCnt == 7) {	//台設定
			canvas.alertDialogBuilder.setTitle("台設定");
			canvas.alertDialogBuilder.setMessage(this.message);
			canvas.alertDialogBuilder.setPositiveButton("ＯＫ", new AlertCode13Listener3(this));
		} else if (canvas.alertDialogCnt == 33) {	//読み込み失敗
			// For a load failure the caller's string becomes the title, while the body is the
			// fixed failure text.
			canvas.alertDialogBuilder.setTitle(this.message);
			canvas.alertDialogBuilder.setMessage("読み込みに失敗しました。");
			canvas.alertDialogBuilder.setPositiveButton("アプリ終了", new PotalAlertListener(this));
		} else if (canvas.alertDialogCnt == 44) {	//メッセージのみ（ボタン無し）
			// No button is added, so this dialog closes only through code outside this method or
			// through the key listener set above.
			canvas.alertDialogBuilder.setMessage(this.message);
		} else if (canvas.alertDialogCnt == 66) {	//ゲーム再開確認
			canvas.alertDialogBuilder.setTitle("ゲーム再開");
			canvas.alertDialogBuilder.setMessage(this.message);
			// Here "yes" sits on the negative button and "no" on the positive one, the reverse of
			// codes 5, 6 and 68. Each listener class is therefore tied to a button slot rather
			// than to its label.
			canvas.alertDialogBuilder.setNegativeButton("はい", new ReturnToTitleAlertListener(this));
			canvas.alertDialogBuilder.setPositiveButton("いいえ", new InterruptionResetAlertListener(this));
		} else if (canvas.alertDialogCnt == 68) {	//設定確認
			canvas.alertDialogBuilder.setTitle("設定確認");
			canvas.alertDialogBuilder.setMessage(this.message);
			canvas.alertDialogBuilder.setPositiveButton("はい", new InterruptionClearAlertListener(this));
			canvas.alertDialogBuilder.setNegativeButton("いいえ", new AlertCode14Listener(this));
		} else if (canvas.alertDialogCnt == 77) { //購入情報確認
			// Like code 33, the caller's string is the title and the explanation is fixed text.
			canvas.alertDialogBuilder.setTitle(this.message);
			canvas.alertDialogBuilder.setMessage("購入情報の確認を行います。\n電波の良い場所で再度接続を行ってください。");
			canvas.alertDialogBuilder.setNegativeButton("アプリ終了", new AlertCode13Listener(this));
		} else if (canvas.alertDialogCnt == 79) {	//購入確認不可
			canvas.alertDialogBuilder.setTitle(this.message);
			canvas.alertDialogBuilder.setMessage("お使いの端末にてこのアプリの\n購入確認ができませんでした。\n電波状況の良い場所で再度接続を行ってください。\n購入してある場合は購入時の\nGoogleアカウントを端末に設定してください。");
			canvas.alertDialogBuilder.setPositiveButton("マーケットへ", new MarketFlagAlertListener(this));
			canvas.alertDialogBuilder.setNegativeButton("アプリ終了", new AlertCode13Listener2(this));
		} else if (canvas.alertDialogCnt == 83 || canvas.alertDialogCnt == 85) {	//ボーナスセレクト
			canvas.alertDialogBuilder.setTitle("ボーナスセレクト");
			canvas.alertDialogBuilder.setMessage(this.message);
			canvas.alertDialogBuilder.setPositiveButton("閉じる", new AlertResetListener(this));
		} else if (canvas.alertDialogCnt == 91) {	//削除完了
			canvas.alertDialogBuilder.setMessage("削除完了いたしました。");
			canvas.alertDialogBuilder.setPositiveButton("OK", new AlertResetListener2(this));
		} else if (canvas.alertDialogCnt == 93) {	//ロード
			canvas.alertDialogBuilder.setTitle("ロード確認");
			canvas.alertDialogBuilder.setMessage("選択したセーブデータをロードしますか？");
			canvas.alertDialogBuilder.setPositiveButton("はい", new AlertResetListener3(this));
			canvas.alertDialogBuilder.setNegativeButton("いいえ", new AlertResetListener4(this));
		} else if (canvas.alertDialogCnt == 95) {	//セーブ
			canvas.alertDialogBuilder.setTitle("確認");
			canvas.alertDialogBuilder.setMessage("データを保存します。");
			canvas.alertDialogBuilder.setPositiveButton("はい", new SceneSet32x22AlertListener(this));
			canvas.alertDialogBuilder.setNegativeButton("いいえ", new AlertResetListener5(this));
		} else if (canvas.alertDialogCnt == 97) {	//上書き
			canvas.alertDialogBuilder.setTitle("確認");
			canvas.alertDialogBuilder.setMessage("データを上書きします。");
			canvas.alertDialogBuilder.setPositiveButton("はい", new SceneSet32x23AlertListener(this));
			canvas.alertDialogBuilder.setNegativeButton("いいえ", new AlertResetListener6(this));
		} else if (canvas.alertDialogCnt == 99) {	//セーブデータ削除
			canvas.alertDialogBuilder.setTitle("確認");
			canvas.alertDialogBuilder.setMessage("データを削除します。");
			canvas.alertDialogBuilder.setPositiveButton("はい", new SceneSet32x24AlertListener(this));
			canvas.alertDialogBuilder.setNegativeButton("いいえ", new AlertResetListener7(this));
		} else if (canvas.alertDialogCnt == 101) {	//セーブデータロード
			canvas.alertDialogBuilder.setTitle("確認");
			canvas.alertDialogBuilder.setMessage("選択したデータをロードします。");
			canvas.alertDialogBuilder.setPositiveButton("はい", new SceneSet8x6AlertListener(this));
			canvas.alertDialogBuilder.setNegativeButton("いいえ", new AlertResetListener8(this));
		} else if (canvas.alertDialogCnt == 103) {	//SHOP説明
			canvas.alertDialogBuilder.setTitle("追加コンテンツ");
			// toSHOPdialogNum picks which add-on the text names. Values 0 to 3 each get a message,
			// and any other value sets no message in this case, leaving only the title and OK.
			if (canvas.toSHOPdialogNum == 0) {	//アシスト機能
				canvas.alertDialogBuilder.setMessage("｢アシスト機能｣は｢ショップ｣より購入することで利用可能になります。");
			} else if (canvas.toSHOPdialogNum == 1) {	//エクストラ機能
				canvas.alertDialogBuilder.setMessage("｢エクストラ機能｣は｢ショップ｣より購入することで利用可能になります。");
			} else if (canvas.toSHOPdialogNum == 2) {	//強制フラグ
				canvas.alertDialogBuilder.setMessage("このフラグは「ショップ」より「強制フラグ」を購入することで利用可能になります。");
			} else if (canvas.toSHOPdialogNum == 3) {	//モード選択パック
				canvas.alertDialogBuilder.setMessage("このフラグは「ショップ」より「モード選択パック」を購入することで利用可能になります。");
			}
			canvas.alertDialogBuilder.setPositiveButton("OK", new AlertResetListener9(this));
		} else if (canvas.alertDialogCnt == 105) {	//購入済
			canvas.alertDialogBuilder.setTitle("確認");
			canvas.alertDialogBuilder.setMessage("購入済です。");
			canvas.alertDialogBuilder.setPositiveButton("OK", new AlertResetListener10(this));
		} else if (canvas.alertDialogCnt == 107) {	//全購入済み
			canvas.alertDialogBuilder.setTitle("確認");
			canvas.alertDialogBuilder.setMessage("全ての機能を購入済の為、購入出来ません。");
			canvas.alertDialogBuilder.setPositiveButton("OK", new AlertResetListener11(this));
		} else if (canvas.alertDialogCnt == 109) {	//お買い得パック
			canvas.alertDialogBuilder.setTitle("※既にアドオン機能をご購入のお客様へ");
			canvas.alertDialogBuilder.setMessage("お買い得パックは既にお支払いの金額を差し引く事が出来ません。お客様によっては追加で単品機能をご購入される方がお得な場合も御座います。\n\n※お買い得パックの内容にモード選択パックは含まれません。");
			canvas.alertDialogBuilder.setPositiveButton("OK", new AlertResetListener12(this));
		} else if (canvas.alertDialogCnt == 111) {	//モードセレクト
			canvas.alertDialogBuilder.setMessage("※モード選択パックは\nお買い得パックの内容に含まれません。");
			canvas.alertDialogBuilder.setPositiveButton("OK", new AlertResetListener13(this));
		} else if (canvas.alertDialogCnt == 202) {	//強制フラグ
			canvas.alertDialogBuilder.setTitle("強制フラグ");
			canvas.alertDialogBuilder.setMessage("現在、このフラグを設定する事は\n出来ません。");
			canvas.alertDialogBuilder.setPositiveButton("OK", new AlertResetListener14(this));
		} else if (canvas.alertDialogCnt == 204) {	//超番長ベル
			canvas.alertDialogBuilder.setTitle("強制フラグ");
			canvas.alertDialogBuilder.setMessage("現在、超番長ベルを設定する事は\n出来ません。");
			canvas.alertDialogBuilder.setPositiveButton("OK", new AlertResetListener15(this));
		} else if (canvas.alertDialogCnt == 206) {	//強制フラグ
			canvas.alertDialogBuilder.setTitle("強制フラグ");
			canvas.alertDialogBuilder.setMessage("現在、このフラグを設定する事は\n出来ません。");
			canvas.alertDialogBuilder.setPositiveButton("OK", new AlertResetListener16(this));
		} else if (canvas.alertDialogCnt == 208) {	//強制フラグ
			canvas.alertDialogBuilder.setTitle("強制フラグ");
			canvas.alertDialogBuilder.setMessage("現在、このフラグを設定する事は\n出来ません。");
			canvas.alertDialogBuilder.setPositiveButton("OK", new AlertResetListener17(this));
		} else if (canvas.alertDialogCnt == 301) {	//オートプレイ
			canvas.alertDialogBuilder.setTitle("オートプレイ条件設定");
			// fAutoModeChange 2 to 5 names the stop condition. For example, 3 shows the
			// RUSH-confirmed line, while any other value sets an empty message so the dialog still
			// shows its title and OK.
			if (canvas.fAutoModeChange == 2) {
				canvas.alertDialogBuilder.setMessage("オートプレイ停止\n「ボーナス確定」");
			} else if (canvas.fAutoModeChange == 3) {
				canvas.alertDialogBuilder.setMessage("オートプレイ停止\n「頂RUSH確定」");
			} else if (canvas.fAutoModeChange == 4) {
				canvas.alertDialogBuilder.setMessage("オートプレイ停止\n「絶頂RUSH確定」");	
			} else if (canvas.fAutoModeChange == 5) {
				canvas.alertDialogBuilder.setMessage("オートプレイ停止\n「キャラクターセレクト」");	
			} else {
				canvas.alertDialogBuilder.setMessage("");
			}
			// Unlike most codes in the chain, the OK here goes to a resume listener rather than a
			// reset listener.
			canvas.alertDialogBuilder.setPositiveButton("OK", new ResumeAlertListener(this));
		} else if (canvas.alertDialogCnt == 117) {	//プレイ終了確認
			canvas.alertDialogBuilder.setTitle("通常プレイ");
			canvas.alertDialogBuilder.setMessage(this.message);
			canvas.alertDialogBuilder.setNegativeButton("プレイ終了", new ClosePageAlertListener(this));
		} else if (canvas.alertDialogCnt == 119) {	//プレイ終了
			canvas.alertDialogBuilder.setTitle("プレイ終了");
			canvas.alertDialogBuilder.setMessage(this.message);
			canvas.alertDialogBuilder.setPositiveButton("OK", new AlertCode3Listener(this));
		} else if (canvas.alertDialogCnt == 121) {	//お試しプレイ
			canvas.alertDialogBuilder.setTitle("お試しプレイ");
			canvas.alertDialogBuilder.setMessage(this.message);
			canvas.alertDialogBuilder.setPositiveButton("開始", new SceneSet8x6AlertListener2(this));
		} else if (canvas.alertDialogCnt == 113) {	//通信エラー
			canvas.alertDialogBuilder.setTitle("通信エラー");
			canvas.alertDialogBuilder.setMessage(this.message);
			// A communication error offers two ways on: start the trial version on the positive
			// button, or retry on the negative button.
			canvas.alertDialogBuilder.setPositiveButton("お試し版をプレイ", new TrialStartAlertListener(this));
			canvas.alertDialogBuilder.setNegativeButton("リトライ", new TrialEndAlertListener(this));
		}
		// Only code 44 has a branch above among these three. Codes 42 and 46 reach create with
		// just the key listener and whatever the builder already holds, since this method clears
		// nothing on it. The same holds for any code that matches no branch.
		if(canvas.alertDialogCnt == 42 || canvas.alertDialogCnt == 44 || canvas.alertDialogCnt == 46) {
			canvas.noButtonAlertDialog = canvas.alertDialogBuilder.create();
			// Non-cancelable means the back key and outside touches do not dismiss it; only the
			// key listener or later code can.
			canvas.noButtonAlertDialog.setCancelable(false);
			if(canvas.noButtonAlertDialog != null) {
				canvas.noButtonAlertDialog.show();
			}
		} else {
			// Each call stores a new dialog in canvas.alertDialog, replacing the reference to any
			// dialog stored there before without dismissing it here.
			canvas.alertDialog = canvas.alertDialogBuilder.create();
			canvas.alertDialog.setCancelable(false);
			canvas.alertDialog.show();
		}
	}
}
