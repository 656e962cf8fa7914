/*
 * Loads the "new_channels" rows from Parse, ordered by position, on a background thread. Each
 * row's fields are appended to Splash's parallel lists, so index i refers to the same channel in
 * every list. The credential fields are stored Base64 encoded. onPostExecute then dismisses
 * Splash.pd and starts ActivityMain. Every path returns "nogood", and onPostExecute ignores that
 * value.
 */
package com.cymelia.kazsportstv;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Base64;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;

class SyncIncoData extends AsyncTask<String, String, String> {

	Context context;

	public SyncIncoData(Context c) {
		context = c;
	}

	@Override
	protected String doInBackground(String... params) {

		ParseQuery<ParseObject> query = ParseQuery
				.getQuery("new_channels");
		query.addAscendingOrder("position");

		List<ParseObject> objects = null;

		try {

			// find() blocks, which is why it runs in doInBackground. If it fails, objects stays
			// null and no list changes.
			objects = query.find();

		} catch (ParseException e) {

			e.printStackTrace();

		}

		if (objects == null) {
			return "nogood";
		}

		for (ParseObject obj : objects) {

			if (Splash.stationTabPosition == -99) {
				Splash.stationTabPosition = obj.getInt("tab_position");
				Splash.showStationList = obj.getString("show_channels_tab");
				// A first row with "no" stops the loop with every list still empty, and
				// ActivityMain opens all the same.
				if ("no".equals(Splash.showStationList)) {
					return "nogood";
				}
			}

			Splash.urlList.add(obj.getString("channel_url"));
			Splash.displayNameList.add(obj.getString("display_name"));
			Splash.isEbList.add(obj.getString("is_eb"));
			Splash.descriptionArrayList.add(obj.getString("description"));
			Splash.Cric_DynnsArraylist.add(obj.getString("Cric_Dynns"));

			// The credentials are kept encoded until StreamPlays decodes them. A null field is
			// stored as null.
			Splash.usernameList.add(encodeBase64(obj.getString("un_asit")));
			Splash.passwordList.add(encodeBase64(obj.getString("pw_asit")));
			Splash.ebLinkList.add(encodeBase64(obj.getString("eb_link")));
			Splash.imgs.add(obj.getParseFile("image"));

		}

		return "nogood";
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String s) {

		Intent intent = new Intent(context, ActivityMain.class);

		Splash.pd.dismiss();
		context.startActivity(intent);
	}

	private String encodeBase64(String str) {

		String encodeValue = str;
		if (str != null) {
			encodeValue = Base64.encodeToString(str.getBytes(), Base64.DEFAULT);
		}

		return encodeValue;
	}

}
