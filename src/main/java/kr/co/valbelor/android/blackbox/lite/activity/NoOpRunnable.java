/*
 * A Runnable whose run method does nothing, so posting it has no effect.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

final class NoOpRunnable
  implements Runnable
{
  private PlayerActivity activity;
  
  NoOpRunnable(PlayerActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void run()
  {
  }
}
