package net.daum.mobilead.protocol;

/**
 * Step of an advertisement download.
 */
public enum DownloadStep {
	/**
	 * nothing downloaded, or the download failed
	 */
	PROCESS_DOWNLOAD_AD_NONE,
	/**
	 * downloading the advertisement XML
	 */
	PROCESS_DOWNLOAD_AD_BODY,
	/**
	 * downloading the type image
	 */
	PROCESS_DOWNLOAD_AD_TYPEIMG,
	/**
	 * downloading the background image
	 */
	PROCESS_DOWNLOAD_AD_BG,
	/**
	 * downloading the icon
	 */
	PROCESS_DOWNLOAD_AD_ICON,
	/**
	 * downloading the banner
	 */
	PROCESS_DOWNLOAD_AD_BANNER,
	/**
	 * everything the advertisement needs is downloaded
	 */
	PROCESS_DOWNLOAD_AD_FINISH
}
