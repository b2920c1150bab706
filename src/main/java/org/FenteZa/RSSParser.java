/*
 * Turns SAX callbacks into RSSItem objects. startElement opens an item and clears the text buffer,
 * and characters fills the buffer. endElement either closes the item into the caller's list or
 * copies the buffered text into the matching public field by reflection.
 */
package org.FenteZa;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that appends one RSSItem per feed {@code <item>} to the given list, in feed order.
 * Each child element named like an RSSItem field sets that field; {@code pubDate} sets date and
 * {@code guid} sets id.
 */
public class RSSParser extends DefaultHandler {

	private ArrayList<RSSItem> list = null;
	/**
	 * Non-null only between an item's start and end tags, which is what marks child elements as
	 * belonging to an item.
	 */
	private RSSItem item = null;
	private StringBuilder text = new StringBuilder();

	public RSSParser(ArrayList<RSSItem> list) {
		this.list = list;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Cleared at every start tag, so at an end tag the buffer holds only the text of the
		// element just closed, when that element has no children.
		text.setLength(0);
		if (qName.equals("item")) {
			item = new RSSItem();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// An element's text may arrive in several calls, split at entities for example.
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (item == null) {
			return; // channel elements outside an item
		}
		if (qName.equals("item")) {
			list.add(item);
			item = null;
			return;
		}
		// For example pubDate maps to date, guid maps to id, and title stays title.
		String field = qName.equals("pubDate") ? "date" : qName.equals("guid") ? "id" : qName;
		try {
			// getField finds public fields only; the text is trimmed, so " 2 " is stored as "2".
			RSSItem.class.getField(field).set(item, text.toString().trim());
		} catch (Exception e) {} // not an RSSItem field
	}
}
