/*
 * Loads the address from the "webview_url" extra into a full-screen WebView whose page handling
 * goes to AdWebViewClient. Starting this activity without extras makes onCreate fail.
 */
package net.daum.mobilead.protocol;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public final class AdClickViewActivity extends Activity {

	private WebView webView;
	
	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle params = getIntent().getExtras();
		webView = new WebView(getApplication().getApplicationContext());
		webView.setWebViewClient(new AdWebViewClient(this));
		webView.loadUrl(params.getString("webview_url"));
		setContentView(webView);
	}
}
