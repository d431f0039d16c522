/*
 * Stand-in for the old AdMob SDK's ad view (com.admob.android.ads), which no registry serves.
 * A plain view that shows no ad.
 */
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
