/*
 * Robolectric tests of the Listing tab: the category page, filtering by category, tab switching,
 * price pictures, the details screen and thumbnail downloads. Each test writes a feed through
 * StandInSupport and starts TabStartListings. It then taps through the categories and listing
 * pages, found by fragment tag, and reads rows by building views from the list's adapter.
 */
package org.FenteZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

import org.junit.Test;

public class ListingTest extends StandInSupport {

	/**
	 * Builds one feed item. categories must have at least three entries, since the first three go
	 * into category1 to category3 and fewer entries throw.
	 */
	private static String restaurant(String id, String title, String price, String... categories) {
		return item("guid", id, "title", title, "priceRange", price, "category1", categories[0],
				"category2", categories[1], "category3", categories[2], "address", "1 Road", "hours", "9am");
	}

	private TabStartListings listing() {
		return start(TabStartListings.class, null);
	}

	/**
	 * Builds the row view afresh from the adapter, so the text read is what the adapter binds,
	 * whatever is on screen.
	 */
	private static String title(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.txtTitle)).getText().toString();
	}

	@Test
	public void listingTabShowsTheCategories() throws Exception {
		ListView categories = waitForList(listing(), "categories");
		// The eleven labels of CategoriesFeedsFragment, in its order.
		assertEquals(11, categories.getCount());
		assertEquals("All Listing", categories.getItemAtPosition(0));
		assertEquals("Buffet", categories.getItemAtPosition(1));
	}

	@Test
	public void aCategoryListsItsRestaurantsAndTheTabGoesBackToTheCategories() throws Exception {
		// Buffet matches in any of the three category fields, whatever its case: First has
		// "buffet", Second "BUFFET" and Third "Buffet". Other has none and is left out, and feed
		// order is kept.
		serveFeed(restaurant("1", "First", "1", "buffet", "", ""),
				restaurant("2", "Second", "2", "Take-out", "BUFFET", ""),
				restaurant("3", "Third", "3", "MWR", "Kids Menu", "Buffet"),
				restaurant("4", "Other", "1", "MWR", "Kids Menu", "Take-out"));
		TabStartListings activity = listing();
		waitForList(activity, "categories").performItemClick(null, 1, 1);
		ListView restaurants = waitForList(activity, "listing");
		assertEquals(3, restaurants.getCount());
		assertEquals("First", title(restaurants, 0));
		assertEquals("Second", title(restaurants, 1));
		assertEquals("Third", title(restaurants, 2));

		ActionBar bar = activity.getSupportActionBar();
		// Tab 0 is already selected, so this reselects it, and the categories page comes back with
		// its 11 labels.
		bar.getTabAt(0).select();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(11, waitForList(activity, "categories").getCount());

		// Another tab and back show one page: no list is left over the More page.
		bar.getTabAt(3).select();
		shadowOf(Looper.getMainLooper()).idle();
		// Tab 3 shows the More page, which has no ListView, so a null lookup means no list page is
		// left attached.
		assertNull(activity.findViewById(android.R.id.list));
		bar.getTabAt(0).select();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(11, ((ListView) activity.findViewById(android.R.id.list)).getCount());
	}

	@Test
	public void allListingShowsEveryRestaurantWithItsPricePicture() throws Exception {
		serveFeed(restaurant("1", "Zero", "0", "", "", ""), restaurant("2", "One", "1", "", "", ""),
				restaurant("3", "Two", "2", "", "", ""), restaurant("4", "Three", "3", "", "", ""),
				restaurant("5", "Odd", "nine", "", "", ""));
		TabStartListings activity = listing();
		waitForList(activity, "categories").performItemClick(null, 0, 0);
		ListView restaurants = waitForList(activity, "listing");
		// Prices "0" to "3" each pick their own picture; "nine" is none of them and gets the same
		// picture as "0".
		int[] pictures = { R.drawable.img_price_0, R.drawable.img_price_1, R.drawable.img_price_2,
				R.drawable.img_price_3, R.drawable.img_price_0 };
		assertEquals(pictures.length, restaurants.getCount());
		for (int row = 0; row < pictures.length; row++) {
			ImageView price = (ImageView) restaurants.getAdapter().getView(row, null, restaurants).findViewById(R.id.PriceRangeView);
			assertEquals(pictures[row], shadowOf(price.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void aRestaurantOpensItsDetails() throws Exception {
		// The "\\n" in the Java source puts a backslash and an n into the feed, which Details
		// shows as a line break. The description is entity-escaped HTML whose tags are dropped on
		// screen, and the thumb is a bare file name, not a URL.
		serveFeed(item("guid", "7", "title", "Harbor Grill", "cuisine", "Seafood", "phoneNumber", "555-0101",
				"address", "12 Harbor Road\\nPort Town", "hours", "Mon 9am\\nSun 10am", "priceRange", "2",
				"description", "&lt;p&gt;Fish &lt;b&gt;and&lt;/b&gt; chips&lt;/p&gt;", "thumb", "placeholder.png"));
		TabStartListings activity = listing();
		waitForList(activity, "categories").performItemClick(null, 0, 0);
		waitForList(activity, "listing").performItemClick(null, 0, 0);
		Intent intent = nextStarted(activity);
		assertEquals(Details.class.getName(), intent.getComponent().getClassName());

		Details details = start(Details.class, intent);
		String lineBreak = System.getProperty("line.separator");
		assertEquals("Harbor Grill", text(details, R.id.DetailTitle));
		assertEquals("Seafood", text(details, R.id.DetailCuisine));
		assertEquals("555-0101", text(details, R.id.ContactPhoneText));
		assertEquals("12 Harbor Road" + lineBreak + "Port Town", text(details, R.id.ContactAddressText));
		assertEquals("Mon 9am" + lineBreak + "Sun 10am", text(details, R.id.HoursText));
		assertEquals("Fish and chips", text(details, R.id.DetailDescription));
		assertEquals(R.drawable.img_price_2, resId(details, R.id.PriceRangeView));
		// A thumb that is not a URL leaves the bundled placeholder drawable in place.
		assertEquals(R.drawable.placeholder, resId(details, R.id.ImageView01));
	}

	@Test
	public void aPictureURLIsDownloadedForTheRowAndTheDetails() throws Exception {
		// Width 5 tells the downloaded bitmap apart from any bundled drawable.
		servePicture("feeds.example/images/grill.png", 5);
		serveFeed(item("guid", "1", "title", "Grill", "thumb", "http://feeds.example/images/grill.png",
				"description", "d", "address", "a", "hours", "h"));
		TabStartListings activity = listing();
		waitForList(activity, "categories").performItemClick(null, 0, 0);
		ListView restaurants = waitForList(activity, "listing");
		waitForPicture(restaurants.getAdapter().getView(0, null, restaurants).findViewById(R.id.ListImageView), 5);
		restaurants.performItemClick(null, 0, 0);
		// Details downloads the same picture again for its own image view.
		waitForPicture(start(Details.class, nextStarted(activity)).findViewById(R.id.ImageView01), 5);
	}

	static String text(Details details, int id) {
		return ((TextView) details.findViewById(id)).getText().toString();
	}

	/**
	 * The resource id the drawable was made from, read through Robolectric's shadow; FavoritesTest
	 * uses it to tell the marked and unmarked pictures apart.
	 */
	static int resId(Details details, int id) {
		return shadowOf(((ImageView) details.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
