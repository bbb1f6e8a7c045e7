/*
 * Stand-in for the ad network's banner loader. No ad network is here, so no ad ever fills and
 * each screen's ad slot is hidden.
 */
package com.mivorio.dev616791.app664814;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdLoader {
	public static void loadAd(Activity activity, LinearLayout adLayout) {
		loadAd(activity, adLayout, AdConfig.Placement.CONTENT);
	}

	public static void loadAd(Activity activity, LinearLayout adLayout, AdConfig.Placement placement) {
		if (adLayout != null) {
			adLayout.setVisibility(View.GONE);
		}
	}

	/** Told when an interstitial is done with; with no ads there is nothing to resume. */
	public static void onInterstitialFinished() {
	}
}
