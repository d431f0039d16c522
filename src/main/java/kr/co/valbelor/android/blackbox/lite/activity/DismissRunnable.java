/*
 * Runnable that dismisses Main's loadingDialog; any exception from dismiss() goes to whoever runs
 * it.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

final class DismissRunnable implements Runnable {
	
	private Main main; 
	
	DismissRunnable(Main main) {
		this.main = main;
	}
	
	@Override
	public final void run() {
		main.loadingDialog.dismiss();
	}
}
