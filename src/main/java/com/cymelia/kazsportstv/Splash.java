/*
 * Starts the app by showing a "Loading ..." dialog that touches outside cannot close, checking for
 * an active connection, then starting a LiveAds task and a SyncIncoData task. With no connection
 * it also shows a network error dialog whose OK button closes the activity. The public static
 * fields are state shared with other screens. SyncIncoData fills the channel lists, reads the tab
 * settings and dismisses pd before opening ActivityMain. StreamPlays reads the Airpush id, key and
 * flag.
 */
package com.cymelia.kazsportstv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.parse.ParseFile;

import java.util.ArrayList;

public class Splash extends Activity {

	/**
	 * pd is the loading dialog, and SyncIncoData.onPostExecute dismisses it, so it has to be
	 * created before that task is executed.
	 */
	public static ProgressDialog pdSplash, pd;

	// Channel data filled by SyncIncoData: urls, display names, "is_eb" flags,
	// encoded user names, passwords and links, descriptions and Cric_Dynns flags
	public static ArrayList<String> urlList, displayNameList, isEbList,
			usernameList, passwordList, ebLinkList, descriptionArrayList,
			Cric_DynnsArraylist;

	public static ArrayList<ParseFile> imgs;

	public static String PACKAGE_NAME, airpushApiKey, isShowScores;

	public static int CountTab = 0, airpushAppID;

	public static String FacebookFullScreenAdId = "", AdmobFullScreenAdId = "",
			FacebookBannerAdId = "", showAdmobAds = "", showFacebookAds = "",
			showAirpushAds, startAppAppId, startAppDeveloperId,
			showStartAppAds, showStationList = "yes";

	/**
	 * -99 means no channel row has been read yet. SyncIncoData takes the tab settings from the
	 * first row only while this still holds -99.
	 */
	public static int stationTabPosition = -99;

	AlertDialog.Builder myAlertDialog;

	/**
	 * When true, the next onResume clears it and finishes this activity.
	 */
	public static boolean EXIT_APP = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		PACKAGE_NAME = getApplicationContext().getPackageName();

		myAlertDialog = new AlertDialog.Builder(this);
		myAlertDialog.setTitle("Network Error");
		myAlertDialog
				.setMessage("Please connect to internet and try again.");
		myAlertDialog.setIcon(android.R.drawable.ic_dialog_alert);

		myAlertDialog.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});

		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("Loading ...");
		pd.show();

		if (isNetAvailable() == false) {
			pd.dismiss();
			myAlertDialog.show();
		}

		new LiveAds().execute("");

		// The lists are created fresh on every onCreate, so a recreated Splash keeps no rows from
		// an earlier sync. They must exist before SyncIncoData runs, because it only appends to
		// them.
		urlList = new ArrayList<String>();
		displayNameList = new ArrayList<String>();
		isEbList = new ArrayList<String>();
		usernameList = new ArrayList<String>();
		passwordList = new ArrayList<String>();
		ebLinkList = new ArrayList<String>();
		descriptionArrayList = new ArrayList<String>();
		Cric_DynnsArraylist = new ArrayList<String>();
		imgs = new ArrayList<ParseFile>();

		new SyncIncoData(Splash.this).execute();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (EXIT_APP) {
			EXIT_APP = false;
			finish();
		}
	}

	private boolean isNetAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, and that case counts as
		// offline.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}
