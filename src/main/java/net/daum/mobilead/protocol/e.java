package net.daum.mobilead.protocol;

/**
 * Exception thrown while downloading advertisement data.
 */
@SuppressWarnings("serial")
public final class e extends Exception {
	
	/**
	 * error type
	 */
	private q a;

	/**
	 * @param errorCode
	 *            error code
	 */
	public e(final q errorCode) {
		super();
		this.a = errorCode;
	}

	/**
	 * @param errorCode
	 *            error code
	 * @param message
	 *            error message
	 */
	public e(final q errorCode, final String message) {
		super(message);
		this.a = errorCode;
	}

	public final q a() {
		return this.a;
	}

	
	/**
	 * Gives "code:message", leaving out either part when it is null. A code with no message ends
	 * in a colon. Because a.java wraps e messages, codes can repeat, as in "X:X:server doesn't
	 * response".
	 */
	@Override
	public final String toString() {
		final StringBuilder buf = new StringBuilder();
		if (this.a != null) {
			buf.append(this.a.toString());
			buf.append(":");
		}

		final String msg = getMessage();
		if (msg != null) {
			buf.append(msg);
		}
		return buf.toString();
	}
}
