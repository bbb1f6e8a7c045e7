package com.mivorio.dev616791.app664814;

import android.app.Activity;
import android.content.Intent;

/** Starts a screen once the interstitial that comes before it lets it. */
public final class ActivityLauncher {
	private static final InterstitialHelperBase interstitial = new InterstitialHelper();

	/**
	 * The screen starts only from the runnable, so the interstitial helper decides when it opens.
	 */
	public static void start(final Activity activity, final Intent intent) {
		interstitial.showAdThen(new Runnable() {
			@Override
			public void run() {
				activity.startActivity(intent);
			}
		});
	}
}
