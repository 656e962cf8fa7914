// Stand-in for the ad SDK's EulaListener (ad services are not rebuilt): the callbacks the app implements.
package com.bzazqtk.xitlfgk253785;

public interface EulaListener {

	void optinResult(boolean accepted);

	void showingEula();
}
