package kr.co.valbelor.android.blackbox.lite.activity;

/**
 * Runnable whose run() does nothing.
 */
final class NoOpRunnable
  implements Runnable
{
  private PlayerActivity activity;
  
  NoOpRunnable(PlayerActivity paramPlayerActivity)
  {
    this.activity = paramPlayerActivity;
  }
  
  @Override
  public final void run()
  {
  }
}
