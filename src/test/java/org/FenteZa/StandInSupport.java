/*
 * Base for the app's Robolectric tests. Before each test it starts a StandInServer over a fresh
 * temporary folder, routes the JVM's HTTP to it and wraps the default ProxySelector. After each
 * test it restores the selector and stops the server. Helpers write feeds, pictures and files into
 * that folder, build feed XML, and wait on the main looper for background results.
 */
package org.FenteZa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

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
	/**
	 * A new folder for each test, so no served file carries over from one test to the next.
	 */
	@Rule public TemporaryFolder data = new TemporaryFolder();
	private StandInServer server;
	/**
	 * Taken when the test object is made, before startStandIn replaces the default, so the wrapper
	 * can delegate to it and stopStandIn can put it back.
	 */
	private final ProxySelector system = ProxySelector.getDefault();

	@Before
	public void startStandIn() throws IOException {
		server = new StandInServer(data.getRoot().toPath());
		server.proxyThisJvm();
		// As on a device, a request made on the main thread throws.
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// HTTP connections ask the default selector for a proxy, so this check catches any
				// download started on the UI thread.
				if (Looper.getMainLooper().isCurrentThread()) {
					throw new NetworkOnMainThreadException();
				}
				return system.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
				system.connectFailed(uri, address, e);
			}
		});
	}

	@After
	public void stopStandIn() {
		// Restored before the server stops, so later tests start from the JVM's own selector.
		ProxySelector.setDefault(system);
		server.stop();
	}

	/** The file that the stand-in serves under the path, its folders made. */
	Path served(String path) throws IOException {
		// Files are laid out as host then path, as serveFeed's path shows.
		Path file = data.getRoot().toPath().resolve(path);
		Files.createDirectories(file.getParent());
		return file;
	}

	void write(String path, String text) throws IOException {
		Files.write(served(path), text.getBytes(StandardCharsets.UTF_8));
	}

	/** Serves the items as the restaurant feed. */
	void serveFeed(String... items) throws IOException {
		// The path matches the feed's host and path, so this file answers the app's feed request.
		write("feeds.example/mobile_apps/app/rss/restaurants_all.xml",
				"<rss><channel><title>Feed</title>" + String.join("", items) + "</channel></rss>");
	}

	/** Serves a picture of the given width, one pixel high. */
	void servePicture(String path, int width) throws IOException {
		// Only the width matters, since waitForPicture compares it to tell a download from a
		// bundled drawable.
		ImageIO.write(new BufferedImage(width, 1, BufferedImage.TYPE_INT_RGB), "png", served(path).toFile());
	}

	/** Runs the main looper until the condition holds, as background work posts to it. */
	static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
		// Up to 500 rounds with 10 ms sleeps, about five seconds of waiting before the test fails.
		for (int i = 0; i < 500; i++) {
			// Idling runs whatever background work has posted to the main looper, such as an
			// AsyncTask's onPostExecute.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("waited in vain for " + what);
	}

	/** Waits for the view to show a downloaded picture of the given width. */
	static void waitForPicture(View view, int width) throws InterruptedException {
		ImageView image = (ImageView) view;
		waitUntil("a downloaded picture", () -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == width);
	}

	/** An item from element names and texts, in turn. */
	static String item(String... elements) {
		StringBuilder xml = new StringBuilder("<item>");
		// Names and texts alternate, so an odd count throws on the last name. Texts go in
		// unescaped, so callers escape markup themselves, as ListingTest does with &lt;.
		for (int i = 0; i < elements.length; i += 2) {
			xml.append('<').append(elements[i]).append('>').append(elements[i + 1]).append("</").append(elements[i]).append('>');
		}
		return xml.append("</item>").toString();
	}

	/** Waits for the page under the tag to get its list from the background load. */
	static ListView waitForList(FragmentActivity activity, String tag) throws InterruptedException {
		return waitForList(activity, tag, null);
	}

	/** Waits for the page under the tag to get a list other than the one it showed. */
	static ListView waitForList(FragmentActivity activity, String tag, ListAdapter shown) throws InterruptedException {
		Supplier<ListFragment> page = () -> (ListFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
		// With shown null any adapter counts; otherwise the page must have set a new adapter.
		waitUntil("a list under " + tag, () -> page.get() != null && page.get().getListAdapter() != null
				&& page.get().getListAdapter() != shown);
		return page.get().getListView();
	}

	static Intent nextStarted(Activity activity) {
		// Runs posted work first, so a startActivity from a click handler or a finished task has
		// happened by the time the intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup drives the activity through create, start and resume.
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
