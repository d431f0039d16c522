package net.daum.mobilead.protocol;

import android.graphics.Bitmap;

/**
 * One advertisement.
 */
public final class l {

	/**
	 * type code: "T", "B" or "H" (matched ignoring case)
	 */
	public String b = null;

	/**
	 * address the advertisement links to, opened on a click
	 */
	public String c = null;

	/**
	 * address of the icon (type T) or banner (type B)
	 */
	public String g = null;

	/**
	 * address of the type image
	 */
	public String h = null;

	/**
	 * address of the background image
	 */
	public String i = null;

	/**
	 * downloaded icon or banner
	 */
	public Bitmap j = null;

	/**
	 * downloaded type image
	 */
	public Bitmap k = null;

	/**
	 * downloaded background image
	 */
	public Bitmap l = null;

	public l() {
		super();
	}
}
