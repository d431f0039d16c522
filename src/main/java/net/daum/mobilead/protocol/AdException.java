package net.daum.mobilead.protocol;

/**
 * Exception thrown while downloading advertisement data.
 */
@SuppressWarnings("serial")
public final class AdException extends Exception {
	
	/**
	 * error type
	 */
	private AdErrorCode errorCode;

	/**
	 * @param errorCode
	 *            error code
	 */
	public AdException(final AdErrorCode errorCode) {
		super();
		this.errorCode = errorCode;
	}

	/**
	 * @param errorCode
	 *            error code
	 * @param message
	 *            error message
	 */
	public AdException(final AdErrorCode errorCode, final String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public final AdErrorCode getErrorCode() {
		return this.errorCode;
	}

	
	/**
	 * Gives "code:message", leaving out either part when it is null. A code with no message ends
	 * in a colon. Because AdDownloader wraps AdException messages, codes can repeat, as in "X:X:server doesn't
	 * response".
	 */
	@Override
	public final String toString() {
		final StringBuilder buf = new StringBuilder();
		if (this.errorCode != null) {
			buf.append(this.errorCode.toString());
			buf.append(":");
		}

		final String msg = getMessage();
		if (msg != null) {
			buf.append(msg);
		}
		return buf.toString();
	}
}
