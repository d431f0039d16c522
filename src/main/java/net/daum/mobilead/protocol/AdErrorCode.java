package net.daum.mobilead.protocol;

/**
 * Error code of an advertisement download.
 */
public enum AdErrorCode {
	/**
	 * the request failed or the server answered with an error
	 */
	AD_DOWNLOAD_ERROR_HTTPFAILED,
	/**
	 * the server has no advertisement
	 */
	AD_DOWNLOAD_ERROR_NOAD
}
