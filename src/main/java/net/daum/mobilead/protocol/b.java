package net.daum.mobilead.protocol;

import java.io.InputStream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The image of one http response.
 */
final class b {

	/**
	 * decoded image, null if the body is not an image
	 */
	private Bitmap a = null;

	/**
	 * content type of the response
	 */
	private String b = null;

	b() {
		super();
	}

	/**
	 * Decodes the body into an image.
	 * 
	 * @param body
	 *            response body
	 * @param length
	 *            length of the body; nothing is decoded when it is 0 or less
	 */
	final void a(final InputStream body, final int length) {
		if (body == null || length <= 0) {
			this.a = null;
			return;
		}
		this.a = BitmapFactory.decodeStream(body);
	}

	/**
	 * @param contentType
	 *            content type of the response
	 */
	final void a(final String contentType) {
		this.b = contentType;
	}

	/**
	 * @return the decoded image, null if the body is not an image
	 */
	final Bitmap a() {
		return this.a;
	}
}
