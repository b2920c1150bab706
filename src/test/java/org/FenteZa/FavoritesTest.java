package org.FenteZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class FavoritesTest extends StandInSupport {

	private void serveThree() throws Exception {
		serveFeed(item("guid", "1", "title", "One", "address", "a", "hours", "h", "description", "d"),
				item("guid", "2", "title", "Two", "address", "a", "hours", "h", "description", "d"),
				item("guid", "3", "title", "Three", "address", "a", "hours", "h", "description", "d"));
	}

	@Test
	public void aRestaurantMarkedOnDetailsShowsOnBestOfUntilUnmarkedThere() throws Exception {
		serveThree();
		// Mark the second restaurant from the Listing tab's Details.
		TabStartListings listing = start(TabStartListings.class, null);
		waitForList(listing, "categories").performItemClick(null, 0, 0);
		waitForList(listing, "listing").performItemClick(null, 1, 1);
		Details details = start(Details.class, nextStarted(listing));
		details.findViewById(R.id.BestOfView).performClick();
		assertEquals(R.drawable.img_bestof_selected, ListingTest.resId(details, R.id.BestOfView));
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences(MyApplication.FAV_NAME, 0).contains("2"));

		ActivityController<TabStartFavorites> favorites = Robolectric.buildActivity(TabStartFavorites.class).setup();
		ListView bestOf = waitForList(favorites.get(), "bestof");
		assertEquals(1, bestOf.getCount());
		assertEquals("Two", ((RSSItem) bestOf.getItemAtPosition(0)).title);

		bestOf.performItemClick(null, 0, 0);
		details = start(Details.class, nextStarted(favorites.get()));
		assertEquals(R.drawable.img_bestof_selected, ListingTest.resId(details, R.id.BestOfView));
		details.findViewById(R.id.BestOfView).performClick();
		assertEquals(R.drawable.img_bestof, ListingTest.resId(details, R.id.BestOfView));

		favorites.pause().stop().restart().start().resume();
		assertEquals(0, waitForList(favorites.get(), "bestof").getCount());
	}

	@Test
	public void theActionItemOpensARandomLoadedRestaurantOnceAListIsLoaded() throws Exception {
		serveThree();
		TabStartMore activity = start(TabStartMore.class, null);
		shadowOf(activity).clickMenuItem(R.id.idk);
		assertNull(nextStarted(activity));

		activity.getSupportActionBar().getTabAt(1).select();
		waitForList(activity, "specials");
		shadowOf(activity).clickMenuItem(R.id.idk);
		Intent intent = nextStarted(activity);
		assertEquals(Details.class.getName(), intent.getComponent().getClassName());
		String id = ((RSSItem) intent.getSerializableExtra("rssItem")).id;
		assertTrue(Arrays.asList("1", "2", "3").contains(id));
	}

	@Test
	public void aStoredIdIsKeptOnceAndRemovedById() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		RSSItem first = restaurant("1"), second = restaurant("2");
		app.setItemList(new ArrayList<RSSItem>(Arrays.asList(first, second, restaurant("1"))));
		app.addToFavoriteList(first);
		app.addToFavoriteList(first);
		app.addToFavoriteList(second);
		assertEquals(2, app.getSharedPreferences(MyApplication.FAV_NAME, 0).getAll().size());
		assertEquals(2, app.getFavoriteList().size());

		app.removeFromFavoriteList(restaurant("1"));
		ArrayList<RSSItem> left = app.getFavoriteList();
		assertEquals(1, left.size());
		assertEquals("2", left.get(0).id);
	}

	private static RSSItem restaurant(String id) {
		RSSItem item = new RSSItem();
		item.id = id;
		return item;
	}
}
