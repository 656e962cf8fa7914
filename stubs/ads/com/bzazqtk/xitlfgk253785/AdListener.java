// Stand-in for the ad SDK's AdListener (ad services are not rebuilt): the callbacks the app implements.
package com.bzazqtk.xitlfgk253785;

public interface AdListener {

	void noAdListener();

	void onAdCached(AdConfig.AdType type);

	void onAdClickedListener();

	void onAdClosed();

	void onAdError(String message);

	void onAdExpandedListner();

	void onAdLoadedListener();

	void onAdLoadingListener();

	void onAdShowing();

	void onCloseListener();

	void onIntegrationError(String message);
}
