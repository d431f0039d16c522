package net.daum.mobilead;

import java.util.HashMap;

/**
 * Client settings of the ad requests.
 */
public final class AdSettings {

	/**
	 * client id sent with each request, none if null
	 */
	private static volatile String clientId = null;

	private AdSettings() {
		super();
	}

	/**
	 * @param clientId
	 *            client id sent with each later request
	 */
	public static void setClientId(final String clientId) {
		AdSettings.clientId = clientId;
	}

	/**
	 * @param view
	 *            the ad view that requests
	 * 
	 * @return a new map of the parameters of one request: "client", the client
	 *         id, if one is set
	 */
	public static HashMap requestParams(final MobileAdView view) {
		final HashMap params = new HashMap();
		final String clientId = AdSettings.clientId;
		if (clientId != null) {
			params.put("client", clientId);
		}
		return params;
	}
}
