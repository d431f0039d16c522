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

import net.daum.mobilead.protocol.AdClickViewActivity;
import net.daum.mobilead.protocol.d;
import net.daum.mobilead.protocol.h;
import net.daum.mobilead.protocol.l;

/**
 * Shows an advertisement and refreshes it while the view is shown in a
 * window. A click opens the advertisement's link in AdClickViewActivity.
 */
public class MobileAdView extends ImageView {

	/**
	 * user agent sent with the requests
	 */
	private final String a;

	/**
	 * refresher, null while the view is not attached or after it was stopped
	 */
	private d b = null;

	/**
	 * activity of the view, set by a(e)
	 */
	private e c = null;

	/**
	 * advertisement shown, null before the first one
	 */
	private l g = null;

	/**
	 * false while the window reports it is not visible
	 */
	private boolean i = true;

	/**
	 * gets the advertisements of the refresher, on the UI thread
	 */
	private final h f = new h() {
		@Override
		public void a(final l ad) {
			MobileAdView.this.a(ad);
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
		this.a = "MobileAdView/1.0 (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				MobileAdView.this.b();
			}
		});
	}

	/**
	 * @param listener
	 *            activity of the view
	 */
	public final void a(final e listener) {
		this.c = listener;
	}

	/**
	 * @return user agent sent with the requests
	 */
	public final String c() {
		return this.a;
	}

	/**
	 * Shows a downloaded advertisement: its icon or banner, else its
	 * background, else nothing.
	 */
	private void a(final l ad) {
		this.g = ad;
		final Bitmap image = (ad.j != null) ? ad.j : ad.l;
		if (image != null) {
			setImageBitmap(image);
		} else {
			setImageDrawable(null);
		}
	}

	/**
	 * Opens the link of the advertisement shown, if there is one.
	 */
	private void b() {
		final l ad = this.g;
		if (ad == null || ad.c == null) {
			return;
		}
		final Context context = getContext();
		final Intent intent = new Intent(context, AdClickViewActivity.class);
		intent.putExtra("webview_url", ad.c);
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
	private void a() {
		if (isAttachedToWindow() && this.i && isShown()) {
			if (this.b == null) {
				this.b = new d(this, this.f);
			}
			this.b.b();
		} else if (this.b != null) {
			this.b.a();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A window that is not visible reports it right after this call, a
		// GONE one does not report at all until it becomes visible.
		this.i = true;
		a();
	}

	@Override
	protected void onDetachedFromWindow() {
		if (this.b != null) {
			this.b.c();
			this.b = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onWindowVisibilityChanged(final int visibility) {
		super.onWindowVisibilityChanged(visibility);
		this.i = (visibility == VISIBLE);
		a();
	}

	@Override
	protected void onVisibilityChanged(final View changedView, final int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		a();
	}
}
