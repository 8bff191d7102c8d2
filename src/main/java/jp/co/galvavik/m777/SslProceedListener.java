/*
 * Click listener for the yes button of FaqWebViewClient's certificate dialog; it calls cancel on
 * the stored SslErrorHandler, so the WebView does not load the page with the certificate error.
 */
package jp.co.galvavik.m777;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

final class SslProceedListener
	implements android.content.DialogInterface.OnClickListener
{

	SslProceedListener(FaqWebViewClient faqwebviewclient, SslErrorHandler sslerrorhandler)
	{
		listener = faqwebviewclient;
		handler = sslerrorhandler;
	}

	public final void onClick(DialogInterface dialoginterface, int i)
	{
		handler.cancel();
	}

	final SslErrorHandler handler;
	final FaqWebViewClient listener;
}
