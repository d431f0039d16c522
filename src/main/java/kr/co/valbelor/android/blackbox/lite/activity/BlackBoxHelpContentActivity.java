/*
 * Shows the lite version's help screen: a fixed title, then a text that joins two string resources
 * around an HTML anchor. The anchor holds a market: details link to another package id.
 * Html.fromHtml parses the anchor, and LinkMovementMethod makes the link tappable.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import kr.co.valbelor.android.blackbox.lite.R;

public class BlackBoxHelpContentActivity extends Activity {

	private Resources resources;
	private TextView titleText = null;
	private TextView contentText = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.blackboxhelpcontentactivity);

		contentText = (TextView) findViewById(R.id.help_content_txt);
		titleText = (TextView) findViewById(R.id.title_txt);
		resources = getResources();
		
		titleText.setText(resources.getString(R.string.lite_version_title_txt));
		contentText.setText(Html.fromHtml(resources.getString(R.string.go_paid_version_txt1)
				+ " " + "<a href = \"market://details?id=kr.co.valbelor.android.blackbox\">"
				+ resources.getString(R.string.go_paid_version_txt2) + "</a>"));
		// Html.fromHtml turns the anchor into a link span, but without this movement method the
		// span would show and not react to taps.
		contentText.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
