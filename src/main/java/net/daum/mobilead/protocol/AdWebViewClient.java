package net.daum.mobilead.protocol;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the pages of an advertisement in the web view of
 * AdClickViewActivity instead of opening a browser.
 */
final class AdWebViewClient extends WebViewClient {

	/**
	 * @param activity
	 *            activity showing the web view
	 */
	AdWebViewClient(final AdClickViewActivity activity) {
		super();
	}

	/**
	 * @return false: the web view loads the page itself
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		return false;
	}
}
