package kr.co.valbelor.android.blackbox.utill;

/**
 * Set through RepeatingImageButton.setRepeatListener, which also shortens the repeat interval to
 * 230 ms.
 */
public interface RepeatListener {
	/**
	 * This method will be called repeatedly while the button is held
	 * after a long press, and once more when it is released.
	 */
	void onRepeat();
}
