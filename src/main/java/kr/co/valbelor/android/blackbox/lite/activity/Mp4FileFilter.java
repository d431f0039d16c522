/*
 * FilenameFilter that accepts names ending in lower-case ".mp4". The match is case-sensitive, so
 * "clip.MP4" is rejected.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import java.io.File;
import java.io.FilenameFilter;

public final class Mp4FileFilter implements FilenameFilter {
	
	private VideoListActivity activity;
	
	public Mp4FileFilter ( VideoListActivity activity ) {
		this.activity = activity;
	}

	@Override
	public final boolean accept(File dir, String filename) {
		boolean found = filename.endsWith(".mp4");
		return found;
	}
}
