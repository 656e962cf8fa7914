/*
 * Opens one channel chosen elsewhere, whose values arrive as intent extras. Play Store links go
 * straight to the system. Other links go to an ACTION_VIEW intent when MX Player is installed, or
 * to a prompt to install it. When the channel is flagged is_eb and has all three credentials,
 * AsyncSuffixFetchMx calls fetchStreamSuffix on a background thread. That method posts an
 * authenticated GET to the UI thread, and on success appends the response body to the channel url
 * before opening it. Alongside this, an Airpush smartwall interstitial is requested on create and
 * again after each loaded ad when Splash.showAirpushAds is "yes".
 */
package com.cymelia.kazsportstv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bzazqtk.xitlfgk253785.AdConfig;
import com.bzazqtk.xitlfgk253785.AdListener;
import com.bzazqtk.xitlfgk253785.EulaListener;
import com.bzazqtk.xitlfgk253785.Main;
import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StreamPlays extends Activity implements AdListener, EulaListener {

	private Main main;

	private InterstitialAd interstitialAdmob;

	TextView titleView;
	/**
	 * fetchedResult is written both by the task's doInBackground and by the HTTP success callback.
	 */
	String url, isEb, fetchedResult;

	private TextView downloadRateView;
	private TextView loadRateView;

	AsyncSuffixFetch task;

	ProgressBar progressBar;

	AsyncHttpClient httpClient;

	String ebound = "ebound";

	AlertDialog.Builder builderMx;

	AlertDialog alertMx;

	/**
	 * Set to true whenever a link other than a Play Store link is handled.
	 */
	public static boolean mxplayershow = false;

	private String username = "";
	private String password = "";
	private String ebLink = "";
	private String cricDynns = "";

	int count = 0;

	private Uri uriForMxPlayer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The Airpush id and key are read from Splash statics, so they hold whatever was stored
		// there before this screen opened.
		AdConfig.setAppId(Splash.airpushAppID);
		AdConfig.setApiKey(Splash.airpushApiKey);
		AdConfig.setEulaListener(this);
		AdConfig.setAdListener(this);

		builderMx = new AlertDialog.Builder(this);
		titleView = new TextView(this);

		setContentView(R.layout.activity_play_stream);

		// ***** Airpush Start *****
		main = new Main(this);
		main.startInterstitialAd(AdConfig.AdType.smartwall);
		// ***** Airpush ENd *****

		// Full screen and keep the screen on while watching videos
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN |
		        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setDownloadRateView(findViewById(R.id.download_rate));
		setLoadRateView(findViewById(R.id.load_rate));

		progressBar = findViewById(R.id.probar);

		task = new AsyncSuffixFetch();

		Intent intent = getIntent();
		// Extras carry one entry of each Splash list. The three credential values arrive Base64
		// encoded and are decoded here; a missing extra stays null.
		url = intent.getStringExtra("kkkL");
		username = decodeBase64(intent.getStringExtra("djsfjaju"));
		password = decodeBase64(intent.getStringExtra("ghaieup"));
		ebLink = decodeBase64(intent.getStringExtra("kiuelowk"));
		cricDynns = intent.getStringExtra("Cric_Dynns");
		isEb = intent.getStringExtra("isEhiiuer");

		// finish() does not stop onCreate. With a null url, url.contains below throws a
		// NullPointerException, which the catch at the end swallows.
		if (url == null)
			finish();

		try {

			ChannelsSports.BackFromStream = true;

			// Play Store links are handed to the system and this screen closes.
			// FLAG_ACTIVITY_NO_HISTORY keeps the launched screen out of the back stack.
			if (url.contains("play.google.com")) {

				Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent2.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
						| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				startActivity(intent2);
				finish();

			} else {

				mxplayershow = true;

				String playerPackageName = "com.mxtech.videoplayer.ad";

				// The authenticated fetch runs only when is_eb is "yes" and all three credentials
				// are non-empty; any other case opens the raw url. A missing value counts as empty.
				if (!"yes".equalsIgnoreCase(isEb) || TextUtils.isEmpty(username) || TextUtils.isEmpty(password) || TextUtils.isEmpty(ebLink)) {

					// The installed check only chooses between launching and the install prompt.
					// The ACTION_VIEW intent names no package, so the system picks the app that
					// opens the url.
					if (isPackageInstalled(playerPackageName, this)) {
						Intent intent2 = new Intent(Intent.ACTION_VIEW);
						intent2.setData(Uri.parse(url));
						startActivity(intent2);
						finish();
					} else {

						// The dialog cannot be cancelled, and its only button opens the MX Player
						// store page and closes this screen.
						AlertDialog.Builder builder = new AlertDialog.Builder(this);

						TextView titleView = new TextView(this);
						titleView.setText("Alert");
						titleView.setTextSize(22);
						titleView.setGravity(Gravity.CENTER);
						builder.setCustomTitle(titleView);
						builder.setMessage("You need MX player to play this link\n Click OK to install MX Player")
								.setCancelable(false)
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int id) {

										String appURL = "https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad";
										Intent intent = new Intent(
												Intent.ACTION_VIEW,
												Uri.parse(appURL));
										intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
												| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
										startActivity(intent);
										finish();
									}
								});
						AlertDialog alert = builder.create();
						alert.show();
					}

				} else {

				// This local task shadows the AsyncSuffixFetch field, which is never executed.
				AsyncSuffixFetchMx task = new AsyncSuffixFetchMx();
				// execute() runs onPreExecute on this thread before returning, and onPreExecute
				// makes the bar visible again, so it shows while the request is pending.
				progressBar.setVisibility(View.INVISIBLE);
				task.execute();

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Formats the current time to whole seconds and parses it back, so milliseconds are dropped.
	 * date1 and date2 are therefore equal, and future equals current. For a time of 1000 seconds
	 * the plain token is "69297929@2nd2@1000", which is Base64 encoded without line breaks. If
	 * parsing or encoding throws, the empty string is returned.
	 */
	private String getTokenAttachedString() {

		String tokenAttachedString = "";

		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String formattedDate = format.format(new Date());

		try {

			Date date1 = format.parse(formattedDate);
			Date date2 = format.parse(formattedDate);

			long future = date2.getTime() / 1000;
			long current = date1.getTime() / 1000;

			long tokenOffset = 69296929;

			String plainToken = (future + tokenOffset) + "@2nd2@" + current;

			tokenAttachedString = Base64.encodeToString(plainToken.getBytes("UTF-8"),
					Base64.NO_WRAP);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return tokenAttachedString;
	}

	/**
	 * Does the same work as AsyncSuffixFetchMx. onPostExecute is empty, so the progress bar is
	 * hidden only by the failure callback.
	 */
	private class AsyncSuffixFetch extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Void... params) {

			// fetchStreamSuffix returns before the HTTP response arrives, so this value is not the
			// fetched suffix.
			fetchedResult = fetchStreamSuffix();

			return fetchedResult;
		}

		@Override
		protected void onPostExecute(String result) {
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {

		Log.e("frag", "onBackpressed");

		super.onBackPressed();
	}

	@Override
	public void optinResult(boolean accepted) {

	}

	@Override
	public void showingEula() {

	}

	@Override
	public void noAdListener() {

	}

	@Override
	public void onAdCached(AdConfig.AdType type) {

	}

	@Override
	public void onAdClickedListener() {

	}

	@Override
	public void onAdClosed() {

	}

	@Override
	public void onAdError(String message) {

	}

	@Override
	public void onAdExpandedListner() {

	}

	@Override
	public void onAdLoadedListener() {
		// Every loaded ad triggers another smartwall request while the flag reads "yes".
		if (Splash.showAirpushAds.equals("yes"))
			main.startInterstitialAd(AdConfig.AdType.smartwall);
	}

	@Override
	public void onAdLoadingListener() {

	}

	@Override
	public void onAdShowing() {

	}

	@Override
	public void onCloseListener() {

	}

	@Override
	public void onIntegrationError(String message) {

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		Log.e("frag", "onDestroy");

	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.e("frag", "onstart");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e("frag", "onstop");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e("frag", "onPause");
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// Same test as Splash.isNetAvailable: no active network counts as unavailable.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	// Fetches the stream suffix from ebLink with basic auth and opens it in MX Player
	public String fetchStreamSuffix() {
		
		
		// A new client is built on each call, with basic auth from the decoded credentials.
		httpClient = new AsyncHttpClient();

		httpClient.setBasicAuth(username, password);

		String token = getTokenAttachedString();
		
		// Unlike isEb, which is compared without case, this flag must equal "yes" exactly for the
		// token query parameter to be added. ebLink itself is changed, so the token stays in the
		// field.
		if (cricDynns != null && cricDynns.equals("yes"))
			ebLink = ebLink + "?token=" + token;

		// The request is started from the UI thread so the response handler is created there, and
		// its callbacks, which change views and start activities, run on that thread.
		runOnUiThread(new Runnable() {
			String playerPackageName = "com.mxtech.videoplayer.ad";
			@Override
			public void run() {

				httpClient.get(ebLink.trim(), new AsyncHttpResponseHandler() {

					// A failed request stops the progress bar and tells the user.
					@Override
					public void onFailure(Throwable error, String content) {
						progressBar.setVisibility(View.INVISIBLE);
						Toast.makeText(StreamPlays.this, "Could not load this channel", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						// The body is appended to url with no separator. For example, url "A" and
						// body "B" open "AB".
						fetchedResult = content;

						uriForMxPlayer = Uri.parse(url + fetchedResult);

						// As on the plain path, this check only chooses between launching and the
						// install prompt. The intent itself names no player package.
						if (isPackageInstalled(playerPackageName, StreamPlays.this)) {

						Intent intent2 = new Intent(Intent.ACTION_VIEW);
						intent2.setData(uriForMxPlayer);
						startActivity(intent2);
						finish();
						} else {
							// The titleView and builderMx fields are reused here, rather than the
							// locals that the plain path creates.
							titleView.setText("Alert");
							titleView.setTextSize(22);
							titleView.setGravity(Gravity.CENTER);
							builderMx.setCustomTitle(titleView);
							builderMx.setMessage("You need MX player to play this link\n Click OK to install MX Player")
									.setCancelable(false)
									.setPositiveButton("OK", new DialogInterface.OnClickListener() {

										public void onClick(DialogInterface dialog,
												int id) {

											String appURL = "https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad";
											Intent intent = new Intent(
													Intent.ACTION_VIEW,
													Uri.parse(appURL));
											intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
													| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
											startActivity(intent);
											finish();
										}
									});
							alertMx = builderMx.create();
							alertMx.show();							
						}
					}
				});
			}
		});

		// The GET only starts after this method returns, so it returns whatever fetchedResult held
		// before, which is null on a first call.
		return fetchedResult;
	}

	private class AsyncSuffixFetchMx extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Void... params) {

			fetchedResult = fetchStreamSuffix();

			return fetchedResult;
		}

		@Override
		protected void onPostExecute(String result) {
			
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}
	}

	/**
	 * Reverses SyncIncoData's encoding: DEFAULT decoding accepts the line breaks that DEFAULT
	 * encoding adds, and the bytes become text in the platform charset. A null input is returned
	 * unchanged.
	 */
	private String decodeBase64(String str) {
		if (str != null) {
			str = new String(Base64.decode(str, Base64.DEFAULT));
		}
		return str;
	}

	/**
	 * getPackageInfo throws NameNotFoundException when the package is not installed, and that
	 * exception is the only case that yields false.
	 */
	private boolean isPackageInstalled(String packagename, Context context) {
		PackageManager pm = context.getPackageManager();
		boolean installed = false;
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	/**
	 * @return the interstitialAdmob
	 */
	public InterstitialAd getInterstitialAdmob() {
		return interstitialAdmob;
	}

	/**
	 * @param interstitialAdmob
	 *            the interstitialAdmob to set
	 */
	public void setInterstitialAdmob(InterstitialAd interstitialAdmob) {
		this.interstitialAdmob = interstitialAdmob;
	}

	/**
	 * @return the loadRateView
	 */
	public TextView getLoadRateView() {
		return loadRateView;
	}

	/**
	 * @param loadRateView
	 *            the loadRateView to set
	 */
	public void setLoadRateView(TextView loadRateView) {
		this.loadRateView = loadRateView;
	}

	/**
	 * @return the downloadRateView
	 */
	public TextView getDownloadRateView() {
		return downloadRateView;
	}

	/**
	 * @param downloadRateView
	 *            the downloadRateView to set
	 */
	public void setDownloadRateView(TextView downloadRateView) {
		this.downloadRateView = downloadRateView;
	}

}
