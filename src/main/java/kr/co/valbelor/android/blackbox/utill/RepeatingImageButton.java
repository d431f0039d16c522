package kr.co.valbelor.android.blackbox.utill;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageButton;

/**
 * A button that will repeatedly call a 'listener' method
 * as long as the button is pressed.
 */
public class RepeatingImageButton extends ImageButton {

	/**
	 * Milliseconds between repeats while the button is held; setRepeatListener lowers it to 230.
	 */
	long repeatDelay = 500;
	private RepeatListener listener;
	// SystemClock.elapsedRealtime() is the amount of time since the phone was booted.
	private long pressStartTime;
	private int repeatCount;
	/**
	 * Reposts itself on this button for as long as the button stays pressed.
	 */
	private Runnable repeatRunnable = new RepeatTask(this);

	public RepeatingImageButton(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.imageButtonStyle);
	}

	public RepeatingImageButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setFocusable(true);
		setLongClickable(true);
	}

	/**
	 * done is true only for the final call on release; that call still reaches the listener but is
	 * not added to repeatCount. Without a listener nothing happens.
	 */
	void fireRepeat(boolean done)
	{
		SystemClock.elapsedRealtime();

		if (listener != null)
		{
			if (!done)
			{
				repeatCount++;
			}
			listener.onRepeat();
		}
	}

	public final void setRepeatListener(RepeatListener repeatListener)
	{
		listener = repeatListener;
		repeatDelay = 230;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result;
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				// need to call super to make long press work
				super.onKeyDown(keyCode, event);
				// Reports the key as handled whatever super returns, so the press is not passed
				// on.
				result = true;
				break;
			default:
				result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				removeCallbacks(repeatRunnable);
				// pressStartTime is nonzero only after a long press began repeating, so a short
				// press sends no final onRepeat.
				if (pressStartTime != 0)
				{
					fireRepeat(true);
					pressStartTime = 0;
				}
				break;
		}

		return super.onKeyUp(keyCode, event);
	}

	// Stop repeating when the finger is lifted
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			removeCallbacks(repeatRunnable);
			if (pressStartTime != 0)
			{
				fireRepeat(true);
				pressStartTime = 0;
			}
		}
		return super.onTouchEvent(event);
	}

	// Starts repeating on a long press instead of calling super.performLongClick()
	@Override
	public boolean performLongClick()
	{
		// elapsedRealtime is nonzero after boot, so zero can mean that no repeat is running.
		pressStartTime = SystemClock.elapsedRealtime();
		repeatCount = 0;
		// The first repeat runs on the next UI loop pass, with no delay.
		post(repeatRunnable);
		return true;
	}
}
