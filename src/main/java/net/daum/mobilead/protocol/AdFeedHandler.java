package net.daum.mobilead.protocol;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the advertisement XML. Each ad element, wherever it is, becomes one
 * advertisement:
 * 
 * <pre>
 * &lt;ads&gt;
 *   &lt;ad type="B" link="http://..." image="http://..." typeimg="http://..." bg="http://..."/&gt;
 * &lt;/ads&gt;
 * </pre>
 * 
 * An empty or missing attribute is left null, except type, which becomes "".
 */
final class AdFeedHandler extends DefaultHandler {

	/**
	 * list the advertisements are added to
	 */
	private ArrayList ads = null;

	/**
	 * @param ads
	 *            list the parsed advertisements are added to
	 */
	AdFeedHandler(final ArrayList ads) {
		super();
		this.ads = ads;
	}

	@Override
	public final void startElement(final String uri, final String localName,
			final String qName, final Attributes attributes) {
		final String name = (qName != null && qName.length() > 0) ? qName : localName;
		if (!"ad".equals(name)) {
			return;
		}
		final Ad ad = new Ad();
		final String type = attribute(attributes, "type");
		ad.type = (type != null) ? type : "";
		ad.link = attribute(attributes, "link");
		ad.imageUrl = attribute(attributes, "image");
		ad.typeImageUrl = attribute(attributes, "typeimg");
		ad.backgroundUrl = attribute(attributes, "bg");
		this.ads.add(ad);
	}

	/**
	 * @return trimmed value of the attribute, null if it is missing or empty
	 */
	private static String attribute(final Attributes attributes, final String name) {
		final String value = attributes.getValue(name);
		if (value == null) {
			return null;
		}
		final String trimmed = value.trim();
		return (trimmed.length() > 0) ? trimmed : null;
	}
}
