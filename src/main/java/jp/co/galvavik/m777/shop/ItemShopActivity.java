/*
 * Hosts the shop screen. A WebView loads the in-app shop page, a header shows the mobadollar
 * amount passed in by the launching screen and the bank coin balance, and a JavaScript bridge
 * named m7GameApp lets the page start purchases. Lifecycle callbacks forward pause and resume to
 * the bridge, refresh the coin balance on resume and run an app check on restart.
 */
package jp.co.galvavik.m777.shop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnevan.android.bank.Account;

import jp.co.galvavik.m777.M777Activity;
import jp.co.galvavik.m777.R;
import jp.co.galvavik.m777.client.NetworkThread;
import jp.co.galvavik.m777.client.ResultForwarder;
import jp.co.galvavik.m777.api.request.ApiRequest;
import jp.co.galvavik.m777.api.request.AppliCheckRequest;
import jp.co.galvavik.m777.util.AppLauncher;

/**
* ポイントの完了などの戻り値をゲーム画面へ渡す
*/
@SuppressLint("SetJavaScriptEnabled")
public class ItemShopActivity extends M777Activity {

    /**
     * 購入のsdkとやりとりするクラス
     */
    private ShopJavascriptInterface javascriptInterface;

    /**
     * 購入画面のwebview
     */
    WebView webView = null;

	/**
	 * 購入画面の処理を行う
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		setContentView(R.layout.m777_item_shop);

		final Intent intent = getIntent();
		// Defaults to 0 when the launching intent carries no mobadollar extra.
		int mobadollar = intent.getIntExtra("mobadollar",0);
		Integer.valueOf(mobadollar);
		TextView mobadollarText = (TextView)findViewById(R.id.shop_mobadoll);
		mobadollarText.setText(String.valueOf(mobadollar));

        webView = (WebView)findViewById(R.id.shopWebView);
        LinearLayout backBtn = (LinearLayout)this.findViewById(R.id.backBtn);
        backBtn.setClickable(true);
        backBtn.setOnClickListener(new FinishClickListener(this));

        // The callback gets the same text view, so a finished purchase updates the amount shown in
        // the header.
        final TransactionCallback transactionCallback = new BalanceTransactionCallback(this, mobadollarText);
        
        webView.setWebViewClient(new ShopWebViewClient(webView));
        
        webView.loadUrl("https://" + AppLauncher.getHost() + "/_shop" + "?is_in_app=1");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new ShopChromeClient(this));
        // Guarded so that the bridge, and with it the DebitManager and its processing flag, is
        // created once per activity instance.
        if (javascriptInterface == null) {
            javascriptInterface =
                    new ShopJavascriptInterface(ItemShopActivity.this, getSupportFragmentManager(), transactionCallback);
        }
        // Page script reaches the bridge as window.m7GameApp; only methods annotated with
        // JavascriptInterface are callable from the page.
        webView.addJavascriptInterface(javascriptInterface, "m7GameApp");

        // Mobacoinクリック
        ImageView mobacoin = (ImageView) findViewById(R.id.mobacoinView);
        mobacoin.setOnClickListener(new BankClickListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
        // Back first steps through the WebView's history. Only when there is no history left does
        // the key go to the default handling, which finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack() && null != webView && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();

        if (null != javascriptInterface) {
            // Marks DebitManager as paused while the activity is in the background.
            javascriptInterface.onPause();
        }
	}

	@Override
	public void onRestart() {
		super.onRestart();
	      // A fresh NetworkThread runs the app check; ServerResponseHandler finishes the thread
	      // when the reply arrives, and ResultForwarder receives errors.
	      final NetworkThread task = new NetworkThread();

	        final int apiVersion = ApiRequest.getApiVersion();
	        getPackageName();
	        task.enqueueRequest(new AppliCheckRequest(apiVersion), new ServerResponseHandler(this,task), new ResultForwarder(this,task));
	        // Here the request is queued before the thread starts, whereas startDebitTransaction
	        // starts its thread first.
	        task.start();
	}

	@Override
	public void onResume() {
		// The coin balance is refreshed on every resume, which also covers coming back from the
		// bank screen.
		super.onResume();

        // Mobacoin 残高表示
        Account.getBalance(new ActivityBalanceCallback(this));

		if (null != javascriptInterface) {
            javascriptInterface.onResume();
        }

	}
}
