package net.daum.mobilead.protocol;

import android.graphics.Bitmap;

/**
 * One advertisement.
 */
public final class Ad {

	/**
	 * type code: "T", "B" or "H" (matched ignoring case)
	 */
	public String type = null;

	/**
	 * address the advertisement links to, opened on a click
	 */
	public String link = null;

	/**
	 * address of the icon (type T) or banner (type B)
	 */
	public String imageUrl = null;

	/**
	 * address of the type image
	 */
	public String typeImageUrl = null;

	/**
	 * address of the background image
	 */
	public String backgroundUrl = null;

	/**
	 * downloaded icon or banner
	 */
	public Bitmap image = null;

	/**
	 * downloaded type image
	 */
	public Bitmap typeImage = null;

	/**
	 * downloaded background image
	 */
	public Bitmap background = null;

	public Ad() {
		super();
	}
}
