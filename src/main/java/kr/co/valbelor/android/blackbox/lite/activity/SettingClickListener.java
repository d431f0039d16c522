/*
 * Click handler for SettingActivity views. It logs the click and shows the lite-version dialog
 * through CommonUtil.showLiteVersionDialog with true; which view was clicked does not change the
 * outcome.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import android.view.View;

import kr.co.valbelor.android.blackbox.lite.log.Logger;
import kr.co.valbelor.android.blackbox.utill.CommonUtil;

final class SettingClickListener implements View.OnClickListener{
	
	private SettingActivity activity;

	SettingClickListener(SettingActivity acitivty){
		this.activity = acitivty;
	}
	
	@Override
	public final void onClick(View view) {
		Logger.debug("SettingActivity", "onClickListener!!!!!!!!!!!!!!");
		CommonUtil.showLiteVersionDialog(activity, true);
	}
}
