/*
 * Feeds a small RSS document through the JDK's SAX parser, with RSSParser as the content handler
 * and outside Robolectric, then checks the fields set on each item.
 */
package org.FenteZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class RSSParserTest {

	@Test
	public void eachItemBecomesOneRSSItemInFeedOrder() throws Exception {
		// The channel title lies outside any item and must not become one. The first item tests
		// entity decoding, the guid and pubDate renames, trimming and specials; the second tests a
		// later category field.
		String feed = "<rss><channel><title>Channel</title>"
				+ "<item><title>Fish &amp; Chips</title><guid>1</guid><pubDate>Mon</pubDate>"
				+ "<priceRange> 2 </priceRange><rating>5</rating><specials>Two &lt;for&gt; one</specials></item>"
				+ "<item><title>Second</title><guid>2</guid><category3>Buffet</category3></item>"
				+ "</channel></rss>";
		ArrayList<RSSItem> items = new ArrayList<RSSItem>();
		XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		reader.setContentHandler(new RSSParser(items));
		reader.parse(new InputSource(new StringReader(feed)));

		assertEquals(2, items.size());
		RSSItem first = items.get(0);
		assertEquals("Fish & Chips", first.title);
		assertEquals("1", first.id);
		assertEquals("Mon", first.date);
		assertEquals("2", first.priceRange);
		assertEquals("Two <for> one", first.specials);
		// Fields absent from an item stay null; category3 appears only in the second item.
		assertNull(first.category3);
		assertEquals("Second", items.get(1).title);
		assertEquals("2", items.get(1).id);
		assertEquals("Buffet", items.get(1).category3);
	}
}
