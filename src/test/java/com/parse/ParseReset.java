package com.parse;

/**
 * Test helper: Parse's static state outlives a Robolectric test while each test makes a new
 * Application, which initialises Parse again; this resets it in between.
 */
public class ParseReset {

	public static void reset() {
		try {
			Parse.destroy();
		} catch (NullPointerException e) {
			// Robolectric grants no ACCESS_NETWORK_STATE, so Parse has no ConnectivityNotifier to remove.
			ParseCorePlugins.getInstance().reset();
			ParsePlugins.reset();
		}
	}
}
