package com.cymelia.kazsportstv;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric (the README's start command): the launcher activity, until it
 * opens ActivityMain, then prints the channel names that its list shows.
 */
public class Launcher extends AppRunner {

	@Test
	public void start() throws Exception {
		// Resolves the launcher activity from the manifest, so this follows a change of launcher.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		// Unlike the tests, this writes no rows. It shows whatever the local Parse Server already
		// holds.
		ListView list = channelList(startedBy(Robolectric.buildActivity(launcher, launch).setup().get()));
		System.out.println("Channels:");
		for (int i = 0; i < list.getCount(); i++)
			System.out.println("  " + list.getItemAtPosition(i));
	}
}
