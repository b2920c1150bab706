/*
 * Robolectric test of the Specials tab. Only items with non-empty specials are listed, each row
 * shows the title over the specials text, and a tap starts Details with the chosen item.
 */
package org.FenteZa;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class SpecialsTest extends StandInSupport {

	@Test
	public void specialsTabListsTheRestaurantsWithSpecialsAndOpensTheirDetails() throws Exception {
		// An empty specials element and a missing one are both left out, so rows 0 and 1 are items
		// 2 and 4.
		serveFeed(item("guid", "1", "title", "Plain", "specials", ""),
				item("guid", "2", "title", "Harbor Grill", "specials", "Half-price oysters"),
				item("guid", "3", "title", "No element"),
				item("guid", "4", "title", "Family Table", "specials", "Kids eat free"));
		TabStartSpecials activity = start(TabStartSpecials.class, null);
		ListView specials = waitForList(activity, "specials");
		assertEquals(2, specials.getCount());
		assertEquals("Harbor Grill", row(specials, 0, android.R.id.text1));
		assertEquals("Half-price oysters", row(specials, 0, android.R.id.text2));
		assertEquals("Family Table", row(specials, 1, android.R.id.text1));
		assertEquals("Kids eat free", row(specials, 1, android.R.id.text2));

		// Row 1 is Family Table, item 4, so the intent carrying that item and its title shows that
		// positions index the filtered list, not the feed.
		specials.performItemClick(null, 1, 1);
		Intent intent = nextStarted(activity);
		assertEquals(Details.class.getName(), intent.getComponent().getClassName());
		assertEquals("Family Table", intent.getStringExtra("title"));
		assertEquals("4", ((RSSItem) intent.getSerializableExtra("rssItem")).id);
	}

	/**
	 * Builds the row view afresh from the adapter and reads the text view with the given id.
	 */
	private static String row(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}
}
