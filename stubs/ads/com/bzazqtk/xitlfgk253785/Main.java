// Stand-in for the ad SDK's Main (ad services are not rebuilt): no ad is ever available, so it
// shows nothing and tells the registered AdListener so.
package com.bzazqtk.xitlfgk253785;

import android.app.Activity;

public class Main {

	public Main(Activity activity) {
	}

	public void startInterstitialAd(AdConfig.AdType type) {
		if (AdConfig.adListener != null) {
			AdConfig.adListener.noAdListener();
		}
	}
}
