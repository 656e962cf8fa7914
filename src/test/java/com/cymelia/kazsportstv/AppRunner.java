package com.cymelia.kazsportstv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.parse.ParseReset;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as it joins its screens, against the Parse Server that stubs/parse-server/start
 * runs on this machine, and resets the static state that outlives a test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRunner {

	/** Calls the Parse Server's REST API with the master key of stubs/parse-server/start. */
	static void parse(String method, String path, String json) throws IOException {
		// Host, port and keys must match the server that stubs/parse-server/start runs.
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:1337/parse/" + path).openConnection();
		c.setRequestMethod(method);
		c.setRequestProperty("X-Parse-Application-Id", "tvChannelsApp");
		c.setRequestProperty("X-Parse-Master-Key", "tvChannelsMasterKey");
		if (json != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
		}
		// Creating an object answers 201 rather than 200, so both count as success.
		if (c.getResponseCode() != 200 && c.getResponseCode() != 201)
			throw new IOException(method + " " + path + ": " + c.getResponseCode());
	}

	/** Empties the classes the app reads, then writes these "new_channels" rows. */
	static void channels(String... rows) throws IOException {
		// live_ads is purged too, so a test has no ad row unless it posts one itself.
		parse("DELETE", "purge/live_ads", null);
		parse("DELETE", "purge/new_channels", null);
		for (String row : rows)
			parse("POST", "classes/new_channels", row);
	}

	/** Runs the paused main looper, with the background threads going on, until done holds. */
	static void idleUntil(BooleanSupplier done) {
		// A launch that never reaches done fails after 20 seconds instead of hanging.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// The paused main looper runs posted tasks only when idled, so results from background
			// threads are delivered here.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			try {
				// Gives the background threads time to work between idles.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until the activity starts another one, and returns that intent. */
	static Intent startedBy(Activity activity) {
		Intent[] started = new Intent[1];
		// getNextStartedActivity takes the intent off the queue, so a second call will not see it
		// again.
		idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	/** Splash, as the launcher starts it, until it opens ActivityMain; returns that intent. */
	static Intent launch() {
		return startedBy(Robolectric.buildActivity(Splash.class).setup().get());
	}

	/** ActivityMain from the intent Splash sent, with its channel list. */
	static ListView channelList(Intent fromSplash) {
		return Robolectric.buildActivity(ActivityMain.class, fromSplash).setup().get()
				.findViewById(android.R.id.list);
	}

	/** The intent the channel list sends when its first row is tapped, after a launch with this row. */
	static Intent playIntent(String row) throws IOException {
		channels(row);
		ListView list = channelList(launch());
		list.performItemClick(null, 0, 0);
		// The fragment starts StreamPlays through its activity, which is ActivityMain.
		return startedBy((Activity) list.getContext());
	}

	@After
	public void resetApp() {
		// These statics outlive a test. Resetting them keeps one launch from changing the next
		// test.
		Splash.stationTabPosition = -99;
		Splash.EXIT_APP = false;
		ChannelsSports.BackFromStream = false;
		ParseReset.reset();
	}
}
