/*
 * Robolectric tests of the More tab. Its button opens TwitterFeeds, and TwitterFeeds shows one row
 * for each tweet of the user typed into its field. The tweets are read from a tab-separated file
 * that StandInSupport serves.
 */
package org.FenteZa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;

public class MoreTest extends StandInSupport {

	@Test
	public void moreTabOpensTheTwitterFeeds() {
		TabStartMore activity = start(TabStartMore.class, null);
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.twitterButton).performClick();
		assertEquals(TwitterFeeds.class.getName(), nextStarted(activity).getComponent().getClassName());
	}

	@Test
	public void aUsersTweetsShowAsRows() throws Exception {
		// Each line is a user, a tab and the tweet text; two of the three lines belong to "cook",
		// and they are expected in file order.
		write("tweets.txt", "cook\tNew menu today\nother\tNot mine\ncook\tOpen late\n");
		TwitterFeeds feeds = start(TwitterFeeds.class, new Intent());
		ListView rows = tweetsOf(feeds, "cook");
		assertEquals(2, rows.getCount());
		assertEquals("New menu today", rows.getItemAtPosition(0));
		assertEquals("Open late", rows.getItemAtPosition(1));
		// An empty user matches no line, yet a new adapter is still set, with zero rows.
		assertEquals(0, tweetsOf(feeds, "").getCount());
	}

	/** Presses Go for the user and waits for the rows that the fetch brings. */
	private static ListView tweetsOf(TwitterFeeds feeds, String user) throws InterruptedException {
		((EditText) feeds.findViewById(R.id.edittweet)).setText(user);
		// A new adapter object is the sign that the fetch finished, so the one showing before the
		// click is kept for comparison.
		ListAdapter before = feeds.getListAdapter();
		feeds.findViewById(R.id.button11).performClick();
		waitUntil("the rows of " + user, () -> feeds.getListAdapter() != before);
		return feeds.getListView();
	}
}
