package com.cymelia.kazsportstv;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the channel list (ChannelsSports). Leaving it closes the app: Splash finishes when it
 * resumes with EXIT_APP set.
 */
public class ActivityMain extends Activity {

	/**
	 * Static, so it stays true until the process ends or a test resets it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		Splash.EXIT_APP = true;
	}
}
