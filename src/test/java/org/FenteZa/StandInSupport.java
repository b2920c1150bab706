package org.FenteZa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.widget.ListView;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.StandInServer;

/** Runs each test against the stand-in hosts, serving what the test writes into its own folder. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInSupport {
	@Rule public TemporaryFolder data = new TemporaryFolder();
	private StandInServer server;

	@Before
	public void startStandIn() throws IOException {
		server = new StandInServer(data.getRoot().toPath());
		server.proxyThisJvm();
	}

	@After
	public void stopStandIn() {
		server.stop();
	}

	void write(String path, String text) throws IOException {
		Path file = data.getRoot().toPath().resolve(path);
		Files.createDirectories(file.getParent());
		Files.write(file, text.getBytes(StandardCharsets.UTF_8));
	}

	/** Serves the items as the restaurant feed. */
	void serveFeed(String... items) throws IOException {
		write("feeds.example/mobile_apps/app/rss/restaurants_all.xml",
				"<rss><channel><title>Feed</title>" + String.join("", items) + "</channel></rss>");
	}

	/** An item from element names and texts, in turn. */
	static String item(String... elements) {
		StringBuilder xml = new StringBuilder("<item>");
		for (int i = 0; i < elements.length; i += 2) {
			xml.append('<').append(elements[i]).append('>').append(elements[i + 1]).append("</").append(elements[i]).append('>');
		}
		return xml.append("</item>").toString();
	}

	/** Waits for the page under the tag to get its list from the background load. */
	static ListView waitForList(FragmentActivity activity, String tag) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			ListFragment page = (ListFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
			if (page != null && page.getListAdapter() != null) {
				return page.getListView();
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no list under " + tag);
	}

	static Intent nextStarted(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
