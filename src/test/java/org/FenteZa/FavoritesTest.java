/*
 * Robolectric tests of favorites and of the stored item list, run against the feed that
 * StandInSupport serves. They drive real activities through marking and unmarking a restaurant,
 * the random-restaurant action item, and leaving a page while its download runs. They also test
 * MyApplication's favorite storage by id. Pages are found by fragment tag and waited on, because
 * feed loads finish on background threads and post back to the main looper.
 */
package org.FenteZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class FavoritesTest extends StandInSupport {

	/**
	 * Three restaurants with ids 1 to 3. Only the second has a thumb URL, and it points at a
	 * picture 5 pixels wide, so a row showing it can be told from the bundled drawable by width.
	 */
	private void serveThree() throws Exception {
		servePicture("feeds.example/images/two.png", 5);
		serveFeed(item("guid", "1", "title", "One", "address", "a", "hours", "h", "description", "d"),
				item("guid", "2", "title", "Two", "address", "a", "hours", "h", "description", "d",
						"thumb", "http://feeds.example/images/two.png"),
				item("guid", "3", "title", "Three", "address", "a", "hours", "h", "description", "d"));
	}

	@Test
	public void aRestaurantMarkedOnDetailsShowsOnBestOfUntilUnmarkedThere() throws Exception {
		serveThree();
		// Mark the second restaurant from the Listing tab's Details.
		TabStartListings listing = start(TabStartListings.class, null);
		// Position 0 is All Listing, so the listing shows all three restaurants and its position 1
		// is "Two".
		waitForList(listing, "categories").performItemClick(null, 0, 0);
		waitForList(listing, "listing").performItemClick(null, 1, 1);
		Details details = start(Details.class, nextStarted(listing));
		details.findViewById(R.id.BestOfView).performClick();
		assertEquals(R.drawable.img_bestof_selected, ListingTest.resId(details, R.id.BestOfView));
		// Marks are kept in shared preferences under the item's id as key.
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences(MyApplication.FAV_NAME, Context.MODE_PRIVATE).contains("2"));

		ActivityController<TabStartFavorites> favorites = Robolectric.buildActivity(TabStartFavorites.class).setup();
		// A separate TabStartFavorites builds its own list, so the mark must outlast the Details
		// activity that set it.
		ListView bestOf = waitForList(favorites.get(), "bestof");
		assertEquals(1, bestOf.getCount());
		assertEquals("Two", ((RSSItem) bestOf.getItemAtPosition(0)).title);
		// The favorite row downloads its thumb as the listing row does.
		waitForPicture(bestOf.getAdapter().getView(0, null, bestOf).findViewById(R.id.ListImageView), 5);

		bestOf.performItemClick(null, 0, 0);
		details = start(Details.class, nextStarted(favorites.get()));
		assertEquals(R.drawable.img_bestof_selected, ListingTest.resId(details, R.id.BestOfView));
		details.findViewById(R.id.BestOfView).performClick();
		assertEquals(R.drawable.img_bestof, ListingTest.resId(details, R.id.BestOfView));

		// Kept so that the wait below accepts only a list built after the restart.
		ListAdapter shown = bestOf.getAdapter();
		// The activity is stopped and started again; the rebuilt list must then be empty, since
		// the mark was removed on Details.
		favorites.pause().stop().restart().start().resume();
		assertEquals(0, waitForList(favorites.get(), "bestof", shown).getCount());
	}

	@Test
	public void theActionItemOpensARandomLoadedRestaurantOnceAListIsLoaded() throws Exception {
		serveThree();
		TabStartMore activity = start(TabStartMore.class, null);
		shadowOf(activity).clickMenuItem(R.id.idk);
		// Before any feed has loaded, the action item starts nothing.
		assertNull(nextStarted(activity));

		// Tab 1 is the Specials page; its feed load supplies the items the action item chooses
		// from.
		activity.getSupportActionBar().getTabAt(1).select();
		waitForList(activity, "specials");
		shadowOf(activity).clickMenuItem(R.id.idk);
		Intent intent = nextStarted(activity);
		assertEquals(Details.class.getName(), intent.getComponent().getClassName());
		String id = ((RSSItem) intent.getSerializableExtra("rssItem")).id;
		// The pick is random, so any of the three ids passes.
		assertTrue(Arrays.asList("1", "2", "3").contains(id));
	}

	@Test
	public void aTabPageLeftWhileItsFeedLoadsStillStoresTheItems() throws Exception {
		serveThree();
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		for (Class<? extends FragmentActivity> page : Arrays.asList(TabStartFavorites.class,
				TabStartSpecials.class, TabStartListings.class)) {
			// Cleared first, so each page's own download must refill it.
			app.setItemList(null);
			// The page's download waits behind this task until the user has left the page.
			CountDownLatch left = new CountDownLatch(1);
			// AsyncTask.execute queues on this serial executor by default, so a page's task queued
			// after this blocker cannot start until the latch opens.
			AsyncTask.SERIAL_EXECUTOR.execute(() -> {
				try {
					left.await();
				} catch (InterruptedException e) {
				}
			});
			ActivityController<? extends FragmentActivity> controller = Robolectric.buildActivity(page).setup();
			if (page == TabStartListings.class) {
				// On the Listing tab the download belongs to the listing page, which exists only
				// after a category is tapped; idle runs that fragment transaction.
				waitForList(controller.get(), "categories").performItemClick(null, 0, 0);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// After destroy, getActivity returns null, which the page's task must not depend on.
			controller.pause().stop().destroy();
			left.countDown();
			// Tasks run in turn, so the page's download is done when this one runs.
			CountDownLatch loaded = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);
			// The await's result is not checked; a timeout shows up as the size assertion below
			// failing.
			loaded.await(5, TimeUnit.SECONDS);
			// The page's class name labels the failure message.
			assertEquals(page.getSimpleName(), 3, app.getItemList().size());
		}
	}

	@Test
	public void aStoredIdIsKeptOnceAndRemovedById() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		RSSItem first = restaurant("1"), second = restaurant("2");
		// Id 1 appears twice, as two distinct objects.
		app.setItemList(new ArrayList<RSSItem>(Arrays.asList(first, second, restaurant("1"))));
		app.addToFavoriteList(first);
		// Adding the same item twice still leaves one key for id 1, so there are two keys in all.
		app.addToFavoriteList(first);
		app.addToFavoriteList(second);
		assertEquals(2, app.getSharedPreferences(MyApplication.FAV_NAME, Context.MODE_PRIVATE).getAll().size());
		// Two favorites, even though id 1 appears twice in the item list.
		assertEquals(2, app.getFavoriteList().size());

		// A new object with id 1 removes the mark, so removal matches by id rather than by object
		// identity.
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
