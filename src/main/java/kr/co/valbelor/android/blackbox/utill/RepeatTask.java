/*
 * Fires one repeat, then reposts itself every repeatDelay milliseconds for as long as the button
 * stays pressed.
 */
package kr.co.valbelor.android.blackbox.utill;

final class RepeatTask implements Runnable {
	private RepeatingImageButton button;
	
	RepeatTask(RepeatingImageButton b) {
		button = b;
	}

	@Override
	public final void run() {
		button.fireRepeat(false);
		if (button.isPressed())
		{
			button.postDelayed(this, button.repeatDelay);
		}
	}
	
}
