package com.cymelia.kazsportstv;

import android.app.Application;

import com.parse.Parse;

/**
 * Initialises Parse with the application id, client key and server url from the app's strings.
 */
public class TvApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		// Application.onCreate runs before any activity, so Parse is set up before LiveAds or
		// Splash query it.
		Parse.initialize(new Parse.Configuration.Builder(this)
				.applicationId(getString(R.string.parse_app_id))
				.clientKey(getString(R.string.parse_client_key))
				.server(getString(R.string.parse_server_url)).build());
	}
}
