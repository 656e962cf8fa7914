// Stand-in for the ad SDK's AdConfig (ad services are not rebuilt): it only keeps the settings
// and listeners that the app hands it.
package com.bzazqtk.xitlfgk253785;

public class AdConfig {

	public enum AdType {
		smartwall
	}

	static int appId;
	static String apiKey;
	static EulaListener eulaListener;
	static AdListener adListener;

	public static void setAppId(int id) {
		appId = id;
	}

	public static void setApiKey(String key) {
		apiKey = key;
	}

	public static void setEulaListener(EulaListener listener) {
		eulaListener = listener;
	}

	public static void setAdListener(AdListener listener) {
		adListener = listener;
	}
}
