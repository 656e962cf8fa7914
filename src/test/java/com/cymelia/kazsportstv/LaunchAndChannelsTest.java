/*
 * Tests the launch path end to end against the local Parse Server: each test seeds the
 * "new_channels" and "live_ads" classes, runs Splash until it opens ActivityMain, then checks
 * Splash's static lists, its dialogs and the channel list. Splash's fields are static and outlive
 * a test, so AppRunner resets the flags after each one, and each test seeds its own rows before
 * launching.
 */
package com.cymelia.kazsportstv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Base64;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** Jobs 1 to 4: launch, ad settings, channel load and the channel list. */
public class LaunchAndChannelsTest extends AppRunner {

	/** A row at position 2 with all three credentials. */
	static final String EB_ROW = "{\"position\":2,\"display_name\":\"B\",\"channel_url\":\"http://b\",\"is_eb\":\"yes\","
			+ "\"un_asit\":\"user\",\"pw_asit\":\"pass\",\"eb_link\":\"http://key\",\"Cric_Dynns\":\"yes\"}";

	/**
	 * Android's DEFAULT flags end the encoding with a newline, so the expected strings match
	 * Splash's stored credentials only if it encodes them with the same flags.
	 */
	static String b64(String s) {
		return Base64.encodeToString(s.getBytes(), Base64.DEFAULT);
	}

	@Test
	public void offlineLaunchShowsNetworkErrorWhoseOkClosesSplash() throws Exception {
		// Called with no rows, so both classes are emptied and no earlier test's data is read.
		channels();
		// A null active network is how the app sees being offline.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
				.setActiveNetworkInfo(null);
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Network Error", shadowOf(dialog).getTitle());
		assertEquals("Please connect to internet and try again.", shadowOf(dialog).getMessage());
		// The loading dialog must already be closed when the error dialog shows.
		assertFalse(Splash.pd.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
		// Even after OK, Splash is expected to start another activity; startedBy fails after 20
		// seconds if it does not.
		startedBy(splash);
	}

	@Test
	public void liveAdsRowSetsTheAdFields() throws Exception {
		channels();
		// Only the first row of "live_ads" is read, and the class was just purged, so this is that
		// row.
		parse("POST", "classes/live_ads",
				"{\"airpush_app_id\":314159,\"airpush_api_key\":\"k-42\",\"show_airpush_ads\":\"yes\"}");
		launch();
		assertEquals(314159, Splash.airpushAppID);
		assertEquals("k-42", Splash.airpushApiKey);
		assertEquals("yes", Splash.showAirpushAds);
	}

	@Test
	public void channelsLoadInPositionOrderThenActivityMainOpens() throws Exception {
		// Rows go in as positions 3, 1, 2, so the A, B, C order below shows the load sorts by
		// position rather than by insertion.
		channels("{\"position\":3,\"display_name\":\"C\",\"channel_url\":\"http://c\",\"is_eb\":\"no\"}",
				"{\"position\":1,\"display_name\":\"A\",\"channel_url\":\"http://a\",\"is_eb\":\"no\","
						+ "\"tab_position\":2,\"show_channels_tab\":\"yes\",\"description\":\"first\"}",
				EB_ROW);
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Checked straight after setup, while the load is still running.
		assertEquals("Loading ...", shadowOf(Splash.pd).getMessage());

		Intent next = startedBy(splash);
		assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
		assertFalse(Splash.pd.isShowing());
		// The value comes from the tab_position of the position-1 row, A.
		assertEquals(2, Splash.stationTabPosition);
		assertEquals(Arrays.asList("A", "B", "C"), Splash.displayNameList);
		assertEquals(Arrays.asList("http://a", "http://b", "http://c"), Splash.urlList);
		assertEquals(Arrays.asList("no", "yes", "no"), Splash.isEbList);
		// An unset column becomes null at that row's index, so every list stays the same length as
		// the channel list and the same position finds one channel in each.
		assertEquals(Arrays.asList("first", null, null), Splash.descriptionArrayList);
		assertEquals(Arrays.asList(null, "yes", null), Splash.Cric_DynnsArraylist);
		assertEquals(Arrays.asList(null, b64("user"), null), Splash.usernameList);
		assertEquals(Arrays.asList(null, b64("pass"), null), Splash.passwordList);
		assertEquals(Arrays.asList(null, b64("http://key"), null), Splash.ebLinkList);
		// One image entry per row.
		assertEquals(3, Splash.imgs.size());
	}

	@Test
	public void firstRowWithoutChannelsTabLoadsNothingButOpensActivityMain() throws Exception {
		// With show_channels_tab "no" on the first row, nothing is loaded, though B says "yes".
		channels("{\"position\":1,\"display_name\":\"A\",\"tab_position\":0,\"show_channels_tab\":\"no\"}",
				"{\"position\":2,\"display_name\":\"B\",\"show_channels_tab\":\"yes\"}");
		Intent next = launch();
		assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
		assertTrue(Splash.displayNameList.isEmpty());
		assertTrue(Splash.urlList.isEmpty());
	}

	/**
	 * Only an explicit "no" on the first row stops the load.
	 */
	@Test
	public void firstRowThatLeavesChannelsTabUnsetStillLoadsTheChannels() throws Exception {
		channels("{\"position\":1,\"display_name\":\"A\",\"tab_position\":0}",
				"{\"position\":2,\"display_name\":\"B\"}");
		Intent next = launch();
		assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
		assertEquals(Arrays.asList("A", "B"), Splash.displayNameList);
	}

	@Test
	public void channelListPlaysTheTappedRowAndLeavingItClosesTheApp() throws Exception {
		channels("{\"position\":1,\"display_name\":\"A\",\"show_channels_tab\":\"yes\"}",
				EB_ROW);
		ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
		// startedBy consumes Splash's one started intent, so the later check for a null next
		// intent means nothing more was started.
		ListView list = channelList(startedBy(splash.get()));
		assertEquals(2, list.getChildCount());
		assertEquals("A", list.getItemAtPosition(0));
		assertEquals("B", list.getItemAtPosition(1));

		// Position 1 is row B, so every extra must be B's, credentials still in Base64.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent play = startedBy((ActivityMain) list.getContext());
		assertEquals(StreamPlays.class.getName(), play.getComponent().getClassName());
		assertEquals("http://b", play.getStringExtra("kkkL"));
		assertEquals(b64("user"), play.getStringExtra("djsfjaju"));
		assertEquals(b64("pass"), play.getStringExtra("ghaieup"));
		assertEquals(b64("http://key"), play.getStringExtra("kiuelowk"));
		assertEquals("yes", play.getStringExtra("Cric_Dynns"));
		assertEquals("yes", play.getStringExtra("isEhiiuer"));
		assertNull(shadowOf(splash.get()).getNextStartedActivity());

		// Coming back to Splash after ActivityMain set EXIT_APP makes it finish rather than
		// reload.
		splash.pause().stop().restart().start().resume();
		assertTrue(splash.get().isFinishing());
	}
}
