package net.daum.mobilead.protocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Downloads advertisements and the images they use.
 */
public final class AdDownloader {

	/**
	 * advertisements information
	 */
	private ArrayList ads = null;

	/**
	 * Status code of the last http response
	 */
	private int statusCode = 0;

	/**
	 * User-Agent header sent with each request, none if empty.
	 */
	private String userAgent = null;

	/**
	 * advertisement data download state
	 */
	private DownloadStep step = DownloadStep.PROCESS_DOWNLOAD_AD_NONE;

	/**
	 * @param ads
	 *            list the parsed advertisements are added to
	 * @param userAgent
	 *            user agent
	 */
	public AdDownloader(final ArrayList ads, final String userAgent) {
		// The list is shared with the caller. Parsed ads are added to it, and it is cleared when a
		// download fails.
		super();
		this.ads = ads;
		this.userAgent = userAgent;
	}

	/**
	 * @return status code of http response.
	 */
	public final int getStatusCode() {
		return this.statusCode;
	}

	public AdDownloader() {
		super();
	}

	/**
	 * Downloads the advertisement XML from the given address, parses it into
	 * the advertisement list and then downloads the images of the first
	 * advertisement.
	 * 
	 * @param urlString
	 *            address of the ad server
	 * 
	 * @throws AdException
	 *             happened while downloading advertisement data.
	 */
	public final void download(final String urlString) throws AdException {
		try {
			// download advertisement data(XML format) from appServer
			this.step = DownloadStep.PROCESS_DOWNLOAD_AD_BODY;
			try {
				final HttpResponse res = get(urlString);
				if (res == null) {
					this.step = DownloadStep.PROCESS_DOWNLOAD_AD_NONE;
					final AdException ex = new AdException(
							AdErrorCode.AD_DOWNLOAD_ERROR_HTTPFAILED,
							"server doesn't response");

					ex.printStackTrace();
					throw ex;
				}
				// Stored before it is checked, so getStatusCode() reports the status even after a failure.
				this.statusCode = res.getStatusLine().getStatusCode();
				if (this.statusCode != 200) {
					this.step = DownloadStep.PROCESS_DOWNLOAD_AD_NONE;
					final AdException ex = new AdException(
							AdErrorCode.AD_DOWNLOAD_ERROR_HTTPFAILED,
							"server doesn't response : " + this.statusCode);

					ex.printStackTrace();
					throw ex;
				}
				final InputStream receiver = res.getEntity().getContent();

				if (receiver == null) {
					this.step = DownloadStep.PROCESS_DOWNLOAD_AD_NONE;
					final AdException ex = new AdException(
							AdErrorCode.AD_DOWNLOAD_ERROR_HTTPFAILED,
							"There is no advertisement");

					ex.printStackTrace();
					throw ex;
				}

				final SAXParserFactory spf = SAXParserFactory.newInstance();
				final SAXParser sp = spf.newSAXParser();
				final XMLReader xr = sp.getXMLReader();
				// do not resolve external entities of the downloaded XML
				try {
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (final SAXException ignored) {
					// the parser does not support these features
				}
				final AdFeedHandler xmlhandler = new AdFeedHandler(this.ads);

				xr.setContentHandler(xmlhandler);
				// closed also when the parse fails, which releases the connection
				try {
					xr.parse(new InputSource(receiver));
				} finally {
					receiver.close();
				}
			} catch (final Exception ex) {
				this.step = DownloadStep.PROCESS_DOWNLOAD_AD_NONE;

				ex.printStackTrace();
				throw new AdException(AdErrorCode.AD_DOWNLOAD_ERROR_HTTPFAILED,
						ex.toString());
			}

			// An empty feed is not an error: the list is cleared and the call returns normally.
			if (this.step == DownloadStep.PROCESS_DOWNLOAD_AD_NONE
					|| this.ads.size() <= 0) {
				this.ads.clear();
				return;
			}

			// The list still holds the ad strongly, so get() returns it here.
			final WeakReference ref = new WeakReference(this.ads.get(0));
			final Ad data = (Ad) ref.get();

			if (data != null) {
				// Type codes are matched ignoring case. T loads bg (only when backgroundUrl is set and
				// background is empty), then typeimg, then icon. B loads bg and banner. H needs no
				// images. Any other code leaves the state as it is.
				if (data.type.equalsIgnoreCase("T")) {
					if (data.backgroundUrl != null && data.background == null) {
						downloadImage(data, "bg");
					}
					if (data.typeImage == null) {
						downloadImage(data, "typeimg");
					}
					if (data.image == null) {
						downloadImage(data, "icon");
					}
				} else if (data.type.equalsIgnoreCase("B")) {
					if (data.backgroundUrl != null) {
						downloadImage(data, "bg");
					}
					if (data.image == null) {
						downloadImage(data, "banner");
					}
				} else if (data.type.equalsIgnoreCase("H")) {
					this.step = DownloadStep.PROCESS_DOWNLOAD_AD_FINISH;
				}
			}
		} catch (final AdException ex) {
			// Please do not digest exception
			if (this.step == DownloadStep.PROCESS_DOWNLOAD_AD_NONE) {
				this.ads.clear();
			}
			ex.printStackTrace();
			throw ex;
		}
	}

	/**
	 * Download the icon or banner image of an advertisement.
	 * 
	 * @param data
	 *            advertising data
	 * @param address
	 *            download address
	 * 
	 * @throws AdException
	 *             happened while downloading advertisement data.
	 */
	private void downloadMainImage(final Ad data, final String address) throws AdException {
		
		try {
			final HttpResponse res = get(address);

			if (res == null) {
				this.step = DownloadStep.PROCESS_DOWNLOAD_AD_NONE;
				final AdException ex = new AdException(
						AdErrorCode.AD_DOWNLOAD_ERROR_HTTPFAILED,
						"server doesn't response");

				ex.printStackTrace();
				throw ex;
			}
			this.statusCode = res.getStatusLine().getStatusCode();
			if (this.statusCode != 200) {
				this.step = DownloadStep.PROCESS_DOWNLOAD_AD_NONE;
				final AdException ex = new AdException(
						AdErrorCode.AD_DOWNLOAD_ERROR_HTTPFAILED,
						"server doesn't response : " + this.statusCode);

				ex.printStackTrace();
				throw ex;
			}
			final ImageResponse imageres = decodeImage(res);

			if (imageres == null || imageres.getBitmap() == null) {
				return;
			}
			data.image = imageres.getBitmap();

			if (this.step == DownloadStep.PROCESS_DOWNLOAD_AD_BANNER) {
				this.step = DownloadStep.PROCESS_DOWNLOAD_AD_FINISH;
			} else if (data.typeImage != null) {
				this.step = DownloadStep.PROCESS_DOWNLOAD_AD_FINISH;
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
			this.step = DownloadStep.PROCESS_DOWNLOAD_AD_NONE;
			throw new AdException(AdErrorCode.AD_DOWNLOAD_ERROR_HTTPFAILED,
					ex.toString());
		}
	}

	/**
	 * Download image data for advertising.
	 * 
	 * @param data
	 *            advertising data
	 * @param type
	 *            image type: "typeimg", "bg", "icon" or "banner"
	 * 
	 * @throws AdException
	 *             happened while downloading advertisement data.
	 */
	private void downloadImage(final Ad data, final String type) throws AdException {
		
		HttpResponse res = null;
		ImageResponse imageres = null;

		if (type.equals("typeimg")) {
			this.step = DownloadStep.PROCESS_DOWNLOAD_AD_TYPEIMG;
			final String address = data.typeImageUrl;

			try {

				res = get(address);
				if (res == null) {
					this.step = DownloadStep.PROCESS_DOWNLOAD_AD_NONE;
					final AdException ex = new AdException(
							AdErrorCode.AD_DOWNLOAD_ERROR_HTTPFAILED,
							"server doesn't response");

					ex.printStackTrace();
					throw ex;
				}
				this.statusCode = res.getStatusLine().getStatusCode();
				if (this.statusCode != 200) {
					this.step = DownloadStep.PROCESS_DOWNLOAD_AD_NONE;
					final AdException ex = new AdException(
							AdErrorCode.AD_DOWNLOAD_ERROR_HTTPFAILED,
							"server doesn't response : " + this.statusCode);

					ex.printStackTrace();
					throw ex;
				}

				imageres = decodeImage(res);

				if (imageres == null || imageres.getBitmap() == null) {
					return;
				}

				data.typeImage = imageres.getBitmap();
				// In the T flow typeimg runs before icon, so image is normally still null here
				// and FINISH comes from the icon step's typeImage check.
				if (data.image != null) {
					this.step = DownloadStep.PROCESS_DOWNLOAD_AD_FINISH;
				}

			} catch (final Exception ex) {
				ex.printStackTrace();
				this.step = DownloadStep.PROCESS_DOWNLOAD_AD_NONE;
				throw new AdException(AdErrorCode.AD_DOWNLOAD_ERROR_HTTPFAILED,
						ex.toString());
			}
		} else if (type.equals("bg")) {
			this.step = DownloadStep.PROCESS_DOWNLOAD_AD_BG;
			final String address = data.backgroundUrl;

			try {

				res = get(address);
				if (res == null) {
					this.step = DownloadStep.PROCESS_DOWNLOAD_AD_NONE;
					final AdException ex = new AdException(
							AdErrorCode.AD_DOWNLOAD_ERROR_HTTPFAILED,
							"server doesn't response");

					ex.printStackTrace();
					throw ex;
				}
				this.statusCode = res.getStatusLine().getStatusCode();
				if (this.statusCode != 200) {
					this.step = DownloadStep.PROCESS_DOWNLOAD_AD_NONE;
					final AdException ex = new AdException(
							AdErrorCode.AD_DOWNLOAD_ERROR_HTTPFAILED,
							"server doesn't response : " + this.statusCode);

					ex.printStackTrace();
					throw ex;
				}

				imageres = decodeImage(res);

				if (imageres == null || imageres.getBitmap() == null) {
					return;
				}

				// bg never sets FINISH; a later step has to.
				data.background = imageres.getBitmap();
			} catch (final Exception ex) {
				ex.printStackTrace();
				this.step = DownloadStep.PROCESS_DOWNLOAD_AD_NONE;
				throw new AdException(AdErrorCode.AD_DOWNLOAD_ERROR_HTTPFAILED,
						ex.toString());
			}
		} else if (type.equals("icon")) {
			this.step = DownloadStep.PROCESS_DOWNLOAD_AD_ICON;
			downloadMainImage(data, data.imageUrl);
		} else if (type.equals("banner")) {
			this.step = DownloadStep.PROCESS_DOWNLOAD_AD_BANNER;
			downloadMainImage(data, data.imageUrl);
		}
	}

	/**
	 * Excute http get method
	 * 
	 * @param urlStr
	 *            url string
	 * 
	 * @return http response
	 * 
	 * @throws Exception
	 */
	private HttpResponse get(final String urlStr) throws Exception {

		final HttpGet req;
		try {
			req = new HttpGet(urlStr);
			final HttpParams httpParam = new BasicHttpParams();

			// 100000 ms is 100 s, both for connecting and for each wait on read data.
			HttpConnectionParams.setConnectionTimeout(httpParam, 100000);
			HttpConnectionParams.setSoTimeout(httpParam, 100000);

			// A null or empty user agent sends no header, so the client default is used.
			if (this.userAgent != null && this.userAgent.length() > 0) {
				req.setHeader("User-Agent", this.userAgent);
			}

			final HttpClient aimageclient = new DefaultHttpClient(httpParam);
			final HttpResponse res = aimageclient.execute(req);

			return res;
		} catch (final Exception ex) {
			// Every request failure leaves the state NONE before rethrowing.
			this.step = DownloadStep.PROCESS_DOWNLOAD_AD_NONE;
			throw ex;
		}
	}

	/**
	 * Decode image form http response.
	 * 
	 * @param res
	 *            http response
	 * 
	 * @return image response, null if there is no length or no png, gif or
	 *         jpeg content type
	 */
	private static ImageResponse decodeImage(final HttpResponse res) throws Exception {
		
		final ImageResponse imageres = new ImageResponse();
		// Without Content-Length the body is not read and null is returned.
		final Header lastHeader = res.getLastHeader("Content-Length");
		InputStream is = null;

		try {
			if (lastHeader != null) {
				is = res.getEntity().getContent();
				int lenghtOfFile = 0;

				if (is != null) {
					// Try to identify the length of response
					lenghtOfFile = Integer.parseInt(lastHeader.getValue());
					// Zero is accepted and gives an empty body.
					if (lenghtOfFile < 0) {
						is.close();
						throw new IOException("invalid Content-Length: " + lenghtOfFile);
					}
					// Reads at most the declared length. A shorter stream is accepted as is, and
					// body.length is the count actually read.
					final byte[] body = readBody(is, lenghtOfFile);
					imageres.decode(new ByteArrayInputStream(body), body.length);

					final Header lastHeaderType = res
							.getLastHeader("Content-Type");

					if (lastHeaderType != null) {
						// Uses contains, so "image/png; charset=..." also matches. The checks run
						// in order png, gif, jpeg; any other type gives null even though the body
						// was already read.
						if (lastHeaderType.getValue().contains("image/png")) {
							imageres.setContentType("image/png");
						} else if (lastHeaderType.getValue().contains("image/gif")) {
							imageres.setContentType("image/gif");
						} else if (lastHeaderType.getValue().contains("image/jpeg")) {
							imageres.setContentType("image/jpeg");
						} else {
							is.close();
							return null;
						}
					} else {
						is.close();
						return null;
					}

					is.close();
					return imageres;
				}
			}
			return null;
		} catch (final Exception ex) {
			ex.printStackTrace();
			// a bad length or a failed read still releases the stream and its connection
			if (is != null) {
				is.close();
			}
			throw ex;
		}
	}

	/**
	 * Reads the response body, at most maxLength bytes.
	 */
	private static byte[] readBody(final InputStream is, final int maxLength) throws IOException {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final byte[] buf = new byte[8192];
		int remaining = maxLength;
		while (remaining > 0) {
			// For a 20000-byte length the reads ask for 8192, 8192 and 3616 bytes, stopping early
			// at end of stream.
			final int n = is.read(buf, 0, Math.min(buf.length, remaining));
			if (n < 0) {
				break;
			}
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/**
	 * Download state; it reaches FINISH only through the image rules above or an H-type ad.
	 */
	public final DownloadStep getStep() {
		return this.step;
	}
}
