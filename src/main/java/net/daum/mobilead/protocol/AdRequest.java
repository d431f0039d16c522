package net.daum.mobilead.protocol;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Requests one advertisement.
 */
final class AdRequest {

	AdRequest() {
		super();
	}

	/**
	 * Downloads the advertisements at url and gives the first one with its
	 * images.
	 * 
	 * @param url
	 *            address of the ad server
	 * @param params
	 *            request parameters, added to url as a query sorted by name;
	 *            null values are left out
	 * @param userAgent
	 *            user agent, none if null or empty
	 * 
	 * @return the first advertisement
	 * 
	 * @throws AdException
	 *             AD_DOWNLOAD_ERROR_NOAD if the server has no advertisement,
	 *             AD_DOWNLOAD_ERROR_HTTPFAILED if the download failed
	 */
	static Ad requestAd(final String url, final HashMap params, final String userAgent) throws AdException {
		final String fullUrl = buildUrl(url, params);
		final ArrayList ads = new ArrayList();
		new AdDownloader(ads, userAgent).download(fullUrl);
		if (ads.isEmpty()) {
			throw new AdException(AdErrorCode.AD_DOWNLOAD_ERROR_NOAD, "There is no advertisement");
		}
		return (Ad) ads.get(0);
	}

	/**
	 * Adds the parameters to url as a URL-encoded query: "?k=v&k2=v2", or
	 * "&k=v..." if url already has a query.
	 */
	static String buildUrl(final String url, final HashMap params) throws AdException {
		if (params == null || params.isEmpty()) {
			return url;
		}
		final TreeMap sorted = new TreeMap();
		for (final Iterator it = params.entrySet().iterator(); it.hasNext();) {
			final Map.Entry entry = (Map.Entry) it.next();
			if (entry.getKey() != null && entry.getValue() != null) {
				sorted.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
			}
		}
		final StringBuilder buf = new StringBuilder(url);
		char separator = (url.indexOf('?') >= 0) ? '&' : '?';
		try {
			for (final Iterator it = sorted.entrySet().iterator(); it.hasNext();) {
				final Map.Entry entry = (Map.Entry) it.next();
				buf.append(separator);
				buf.append(URLEncoder.encode((String) entry.getKey(), "UTF-8"));
				buf.append('=');
				buf.append(URLEncoder.encode((String) entry.getValue(), "UTF-8"));
				separator = '&';
			}
		} catch (final UnsupportedEncodingException ex) {
			throw new AdException(AdErrorCode.AD_DOWNLOAD_ERROR_HTTPFAILED, ex.toString());
		}
		return buf.toString();
	}
}
