/*
 * Tests StreamPlays with intents taken from a real tap on the channel list, so the extras are
 * exactly what ChannelsSports sends. Each case covers one kind of channel: a store link opens as a
 * view intent; a plain link needs MX Player, or else offers its store page; an eb channel first
 * fetches a path suffix from its eb_link with Basic auth and a token, then plays the joined URL.
 */
package com.cymelia.kazsportstv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetSocketAddress;
import java.util.Base64;

/** Job 5: StreamPlays started from the channel list's intent. */
public class StreamPlaysTest extends AppRunner {

	static final String MX_STORE = "https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad";
	/**
	 * Compared after masking, so any other flags on the intent do not matter.
	 */
	static final int STORE_FLAGS = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;

	/**
	 * Registers the package with Robolectric's package manager, so lookups by that name find it
	 * installed.
	 */
	static void installMxPlayer() {
		PackageInfo mx = new PackageInfo();
		mx.packageName = "com.mxtech.videoplayer.ad";
		mx.applicationInfo = new ApplicationInfo();
		mx.applicationInfo.packageName = mx.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(mx);
	}

	/** Checks the "You need MX player" dialog, and that its OK opens MX Player's store page. */
	static void okOnInstallDialogOpensStore(StreamPlays play) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The title is a custom TextView, not a plain dialog title, so it is read from the custom
		// title view.
		assertEquals("Alert", ((TextView) shadowOf(dialog).getCustomTitleView()).getText().toString());
		assertEquals("You need MX player to play this link\n Click OK to install MX Player",
				shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(play).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(MX_STORE, store.getDataString());
		assertEquals(STORE_FLAGS, store.getFlags() & STORE_FLAGS);
		assertTrue(play.isFinishing());
	}

	@Test
	public void storeLinkOpensInTheStoreAndCloses() throws Exception {
		Intent intent = playIntent("{\"position\":1,\"display_name\":\"Store\",\"show_channels_tab\":\"yes\","
				+ "\"channel_url\":\"https://play.google.com/store/apps/details?id=tv.example\",\"is_eb\":\"no\"}");
		StreamPlays play = Robolectric.buildActivity(StreamPlays.class, intent).setup().get();

		// Started during setup itself, with no dialog or wait.
		Intent view = shadowOf(play).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=tv.example", view.getDataString());
		assertEquals(STORE_FLAGS, view.getFlags() & STORE_FLAGS);
		assertTrue(play.isFinishing());
		// Set even though nothing plays in the app.
		assertTrue(ChannelsSports.BackFromStream);
	}

	@Test
	public void plainChannelAsksForMxPlayerThenOpensInIt() throws Exception {
		// is_eb "yes" with no credentials counts as a plain channel.
		Intent intent = playIntent("{\"position\":1,\"display_name\":\"Plain\",\"show_channels_tab\":\"yes\","
				+ "\"channel_url\":\"http://tv.example/live.m3u8\",\"is_eb\":\"yes\",\"un_asit\":\"\",\"pw_asit\":\"\",\"eb_link\":\"\"}");
		StreamPlays withoutMx = Robolectric.buildActivity(StreamPlays.class, intent).setup().get();
		// Without the player nothing starts until the dialog's OK is pressed.
		assertNull(shadowOf(withoutMx).getNextStartedActivity());
		okOnInstallDialogOpensStore(withoutMx);

		// Installed for the rest of this test, so the second activity finds the player.
		installMxPlayer();
		StreamPlays withMx = Robolectric.buildActivity(StreamPlays.class, intent).setup().get();
		Intent view = shadowOf(withMx).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://tv.example/live.m3u8", view.getDataString());
		assertTrue(withMx.isFinishing());

		// A row that leaves is_eb unset is a plain channel too.
		intent = playIntent("{\"position\":1,\"display_name\":\"Unset\",\"channel_url\":\"http://tv.example/unset.m3u8\"}");
		// playIntent purges and relaunches, so this intent carries only the new row, with is_eb
		// missing entirely.
		StreamPlays unset = Robolectric.buildActivity(StreamPlays.class, intent).setup().get();
		assertEquals("http://tv.example/unset.m3u8", shadowOf(unset).getNextStartedActivity().getDataString());
	}

	@Test
	public void ebChannelFetchesItsSuffixWithBasicAuthAndToken() throws Exception {
		String[] received = new String[2];
		// Port 0 takes any free port; the row's eb_link is built from the one bound.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/key", exchange -> {
			String auth = exchange.getRequestHeaders().getFirst("Authorization");
			byte[] body = "/s3cret.m3u8".getBytes();
			// A request without credentials gets a Basic challenge and is not recorded, so the
			// assertions below hold only once the client sends an Authorization header.
			if (auth == null) {
				exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"streams\"");
				exchange.sendResponseHeaders(401, -1);
			} else {
				// Strips "Basic " and decodes, giving "user:password" as sent.
				received[0] = new String(Base64.getDecoder().decode(auth.substring("Basic ".length())));
				received[1] = exchange.getRequestURI().getQuery();
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		try {
			// un_asit, pw_asit and eb_link are stored Base64 encoded by Splash, so the values
			// reaching the server prove they were decoded again.
			Intent intent = playIntent("{\"position\":1,\"display_name\":\"Eb\",\"show_channels_tab\":\"yes\","
					+ "\"channel_url\":\"http://tv.example/live\",\"is_eb\":\"yes\",\"un_asit\":\"viewer\","
					+ "\"pw_asit\":\"pa55\",\"Cric_Dynns\":\"yes\",\"eb_link\":\"http://127.0.0.1:"
					+ server.getAddress().getPort() + "/key\"}");
			installMxPlayer();
			StreamPlays play = Robolectric.buildActivity(StreamPlays.class, intent).setup().get();

			// The fetch runs off the main thread, so this waits rather than reading the next
			// intent at once.
			Intent view = startedBy(play);
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals("http://tv.example/live/s3cret.m3u8", view.getDataString());
			assertTrue(play.isFinishing());
			assertEquals("viewer:pa55", received[0]);
			assertTrue(received[1], received[1].startsWith("token="));
			// After "token=" (six characters) the query is Base64 text that holds two numbers
			// joined by "@2nd2@"; the test fixes their difference.
			String[] times = new String(Base64.getDecoder().decode(received[1].substring(6))).split("@2nd2@");
			assertEquals(69296929L, Long.parseLong(times[0]) - Long.parseLong(times[1]));
		} finally {
			// Stopped even when an assertion fails, so the port is released.
			server.stop(0);
		}
	}
}
