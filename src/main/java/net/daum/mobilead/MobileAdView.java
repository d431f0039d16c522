package net.daum.mobilead;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import net.daum.mobilead.protocol.Ad;
import net.daum.mobilead.protocol.AdClickViewActivity;
import net.daum.mobilead.protocol.AdRefreshListener;
import net.daum.mobilead.protocol.AdRefresher;

/**
 * Shows an advertisement and refreshes it while the view is shown in a
 * window. A click opens the advertisement's link in AdClickViewActivity.
 */
public class MobileAdView extends ImageView {

	/**
	 * user agent sent with the requests
	 */
	private final String userAgent;

	/**
	 * refresher, null while the view is not attached or after it was stopped
	 */
	private AdRefresher refresher = null;

	/**
	 * activity of the view, set by setAdListener
	 */
	private AdListener adListener = null;

	/**
	 * advertisement shown, null before the first one
	 */
	private Ad ad = null;

	/**
	 * false while the window reports it is not visible
	 */
	private boolean windowVisible = true;

	/**
	 * gets the advertisements of the refresher, on the UI thread
	 */
	private final AdRefreshListener adReceiver = new AdRefreshListener() {
		@Override
		public void onAdReceived(final Ad ad) {
			MobileAdView.this.showAd(ad);
		}
	};

	public MobileAdView(final Context context) {
		this(context, null);
	}

	public MobileAdView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MobileAdView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		this.userAgent = "MobileAdView/1.0 (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				MobileAdView.this.openLink();
			}
		});
	}

	/**
	 * @param listener
	 *            activity of the view
	 */
	public final void setAdListener(final AdListener listener) {
		this.adListener = listener;
	}

	/**
	 * @return user agent sent with the requests
	 */
	public final String getUserAgent() {
		return this.userAgent;
	}

	/**
	 * Shows a downloaded advertisement: its icon or banner, else its
	 * background, else nothing.
	 */
	private void showAd(final Ad ad) {
		this.ad = ad;
		final Bitmap image = (ad.image != null) ? ad.image : ad.background;
		if (image != null) {
			setImageBitmap(image);
		} else {
			setImageDrawable(null);
		}
	}

	/**
	 * Opens the link of the advertisement shown, if there is one.
	 */
	private void openLink() {
		final Ad ad = this.ad;
		if (ad == null || ad.link == null) {
			return;
		}
		final Context context = getContext();
		final Intent intent = new Intent(context, AdClickViewActivity.class);
		intent.putExtra("webview_url", ad.link);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (final ActivityNotFoundException ex) {
			Log.w("MobileAdView", "cannot open the advertisement", ex);
		}
	}

	/**
	 * Runs the refresher while the view is attached, shown (it and its
	 * parents VISIBLE) and its window is not reported hidden, and pauses it
	 * otherwise. A stopped refresher cannot run again, so a new one is made
	 * when needed.
	 */
	private void updateRefresher() {
		if (isAttachedToWindow() && this.windowVisible && isShown()) {
			if (this.refresher == null) {
				this.refresher = new AdRefresher(this, this.adReceiver);
			}
			this.refresher.start();
		} else if (this.refresher != null) {
			this.refresher.pause();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A window that is not visible reports it right after this call, a
		// GONE one does not report at all until it becomes visible.
		this.windowVisible = true;
		updateRefresher();
	}

	@Override
	protected void onDetachedFromWindow() {
		if (this.refresher != null) {
			this.refresher.stop();
			this.refresher = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onWindowVisibilityChanged(final int visibility) {
		super.onWindowVisibilityChanged(visibility);
		this.windowVisible = (visibility == VISIBLE);
		updateRefresher();
	}

	@Override
	protected void onVisibilityChanged(final View changedView, final int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		updateRefresher();
	}
}
