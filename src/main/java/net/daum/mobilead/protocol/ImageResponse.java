package net.daum.mobilead.protocol;

import java.io.InputStream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The image of one http response.
 */
final class ImageResponse {

	/**
	 * decoded image, null if the body is not an image
	 */
	private Bitmap bitmap = null;

	/**
	 * content type of the response
	 */
	private String contentType = null;

	ImageResponse() {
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
	final void decode(final InputStream body, final int length) {
		if (body == null || length <= 0) {
			this.bitmap = null;
			return;
		}
		this.bitmap = BitmapFactory.decodeStream(body);
	}

	/**
	 * @param contentType
	 *            content type of the response
	 */
	final void setContentType(final String contentType) {
		this.contentType = contentType;
	}

	/**
	 * @return the decoded image, null if the body is not an image
	 */
	final Bitmap getBitmap() {
		return this.bitmap;
	}
}
