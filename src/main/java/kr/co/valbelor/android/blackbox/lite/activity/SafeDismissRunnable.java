/*
 * Runnable that dismisses Main's loadingDialog and discards any exception, including one caused by
 * a null dialog.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

final class SafeDismissRunnable implements Runnable {
	
	private Main main; 
	
	SafeDismissRunnable(Main main) {
		this.main = main;
	}
	
	@Override
	public final void run() {
		try {
			main.loadingDialog.dismiss();
		} catch (Exception e) {}
	}
}
