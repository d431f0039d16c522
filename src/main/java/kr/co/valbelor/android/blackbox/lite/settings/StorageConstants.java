/*
 * Builds once, at class load, the external-storage root folder path, ending in a slash.
 */
package kr.co.valbelor.android.blackbox.lite.settings;

import android.os.Environment;

public final class StorageConstants {
	
	public static final String rootPath = Environment.getExternalStorageDirectory() + "/blackbox_lite/";
}
