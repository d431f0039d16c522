package kr.co.valbelor.android.blackbox.utill;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import kr.co.valbelor.android.blackbox.lite.activity.Main;

final class MarketClickListener implements DialogInterface.OnClickListener {

	private final Context context;

	MarketClickListener(final Context ctx) {
		this.context = ctx;
	}


	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Clears Main's active and recording flags before the store page opens, so the app no
		// longer counts as active or recording.
		Main.isAppActive = false;
		Main.canRecord = false;
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		// An ACTION_VIEW intent with a market: URI opens the app's store listing.
		intent.setData(Uri.parse("market://details?id=kr.co.valbelor.android.blackbox"));
		context.startActivity(intent);
	}

}
