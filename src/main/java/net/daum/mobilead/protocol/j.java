package net.daum.mobilead.protocol;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the pages of an advertisement in the web view of
 * AdClickViewActivity instead of opening a browser.
 */
final class j extends WebViewClient {

	/**
	 * @param activity
	 *            activity showing the web view
	 */
	j(final AdClickViewActivity activity) {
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
