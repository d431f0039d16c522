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
final class r extends DefaultHandler {

	/**
	 * list the advertisements are added to
	 */
	private ArrayList a = null;

	/**
	 * @param ads
	 *            list the parsed advertisements are added to
	 */
	r(final ArrayList ads) {
		super();
		this.a = ads;
	}

	@Override
	public final void startElement(final String uri, final String localName,
			final String qName, final Attributes attributes) {
		final String name = (qName != null && qName.length() > 0) ? qName : localName;
		if (!"ad".equals(name)) {
			return;
		}
		final l ad = new l();
		final String type = a(attributes, "type");
		ad.b = (type != null) ? type : "";
		ad.c = a(attributes, "link");
		ad.g = a(attributes, "image");
		ad.h = a(attributes, "typeimg");
		ad.i = a(attributes, "bg");
		this.a.add(ad);
	}

	/**
	 * @return trimmed value of the attribute, null if it is missing or empty
	 */
	private static String a(final Attributes attributes, final String name) {
		final String value = attributes.getValue(name);
		if (value == null) {
			return null;
		}
		final String trimmed = value.trim();
		return (trimmed.length() > 0) ? trimmed : null;
	}
}
