/*
 * Runnable that launches the start activity's next screen first and only then finishes the start
 * activity.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

@SuppressWarnings("javadoc")
final class BlackBoxStartFinishTask implements Runnable {

  private BlackBoxStartActivity activity;
  
  BlackBoxStartFinishTask(BlackBoxStartActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void run() {
    activity.startNextActivity();
    activity.finish();
  }
}
