package com.mivorio.dev616791.app664814;

import android.util.Log;

/** No analytics service is here, so each event goes to the Android log. */
public final class Analytics {
	private static final String TAG = "Analytics";

	/**
	 * Logged at info level as "category / action / label"; a null part prints as the word null.
	 */
	public static void logEvent(String category, String action, String label) {
		Log.i(TAG, category + " / " + action + " / " + label);
	}

	public static void logEvent(String category, String action) {
		Log.i(TAG, category + " / " + action);
	}
}
