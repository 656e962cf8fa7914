package com.cymelia.kazsportstv;

import android.os.AsyncTask;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

/**
 * Reads the ad settings from the first row of the Parse class "live_ads" into Splash's static
 * fields, which StreamPlays reads.
 */
class LiveAds extends AsyncTask<String, String, String> {

	@Override
	protected String doInBackground(String... params) {

		ParseQuery<ParseObject> query = ParseQuery.getQuery("live_ads");

		try {

			// An empty live_ads class makes getFirst throw, so the catch below leaves the previous
			// values.
			ParseObject obj = query.getFirst();
			Splash.airpushAppID = obj.getInt("airpush_app_id");
			Splash.airpushApiKey = obj.getString("airpush_api_key");
			Splash.showAirpushAds = obj.getString("show_airpush_ads");

		} catch (ParseException e) {

			// A failed query leaves the fields as they are.
			e.printStackTrace();

		}

		return "nogood";
	}
}
