package kr.co.valbelor.android.blackbox.lite.log;

import android.util.Log;

/**
 * Debug log utility
 */
public final class Logger {
    
    // Flag for printing out log 
    private static boolean enabled = false;
    
	/**
	 * Log error log.
	 *
	 * @param tag log tag
	 * @param content debug message
	 * @return the int
	 */
	public static int error(String tag, String content) {
		// While enabled is false, every method writes nothing and returns 0; otherwise Log's
		// return value is passed through.
		return enabled ? Log.e(tag, content) : 0;
	}
    
	/**
	 * Log debug log.
	 *
	 * @param tag log tag
	 * @param content debug message
	 * @return the int
	 */
    public static int debug(String tag, String content) {
        return enabled ? Log.d(tag, content) : 0;
    }
    
    /**
     * Log exception log (Throwable log) included debug.
     *
     * @param tag log tag
     * @param content debug message
     * @param t throwable
     * @return the int
     */
    public static int debugThrowable(String tag, String content,
            Throwable t) {
        return enabled ? Log.d(tag, content, t) : 0;
    }
}
