package net.daum.mobilead.protocol;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import android.util.Log;

/**
 * Settings of the ad server, read once from ad.properties next to this class
 * on the class path.
 */
final class AdServerSettings {

	/**
	 * name of the settings file, relative to this package
	 */
	private static final String FILE_NAME = "ad.properties";

	/**
	 * the settings, empty if the file is missing or unreadable
	 */
	private static final Properties settings = load();

	private AdServerSettings() {
		super();
	}

	/**
	 * @param key
	 *            "protocol", "host" or "path"
	 * 
	 * @return the setting, null if it is not set
	 */
	static String get(final String key) {
		return settings.getProperty(key);
	}

	/**
	 * Loads the settings file.
	 */
	private static Properties load() {
		final Properties props = new Properties();
		final InputStream in = AdServerSettings.class.getResourceAsStream(FILE_NAME);
		if (in == null) {
			Log.w("MobileAd", "missing " + FILE_NAME);
			return props;
		}
		try {
			props.load(in);
		} catch (final IOException ex) {
			Log.w("MobileAd", "cannot read " + FILE_NAME, ex);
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
