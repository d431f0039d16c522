package net.daum.mobilead.protocol;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import android.util.Log;

/**
 * Settings of the ad server, read once from ad.properties next to this class
 * on the class path.
 */
final class n {

	/**
	 * name of the settings file, relative to this package
	 */
	private static final String a = "ad.properties";

	/**
	 * the settings, empty if the file is missing or unreadable
	 */
	private static final Properties b = b();

	private n() {
		super();
	}

	/**
	 * @param key
	 *            "protocol", "host" or "path"
	 * 
	 * @return the setting, null if it is not set
	 */
	static String a(final String key) {
		return b.getProperty(key);
	}

	/**
	 * Loads the settings file.
	 */
	private static Properties b() {
		final Properties props = new Properties();
		final InputStream in = n.class.getResourceAsStream(a);
		if (in == null) {
			Log.w("MobileAd", "missing " + a);
			return props;
		}
		try {
			props.load(in);
		} catch (final IOException ex) {
			Log.w("MobileAd", "cannot read " + a, ex);
		} finally {
			try {
				in.close();
			} catch (final IOException ignored) {
				// nothing to do
			}
		}
		return props;
	}
}
