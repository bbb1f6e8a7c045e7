/*
 * Stand-in for the ad network's interstitial. No ad network is here, so no interstitial is ever
 * available, and InterstitialHelperBase.showAdThen runs the pending action at once.
 */
package com.mivorio.dev616791.app664814;

import android.app.Activity;

public class InterstitialHelper extends InterstitialHelperBase {
	@Override
	protected boolean canShowAd(Activity activity) {
		return false;
	}

	@Override
	protected boolean isAdReady() {
		return false;
	}

	@Override
	protected int getAdState() {
		return AdConfig.RUN_ON_CLOSE;
	}

	@Override
	protected boolean canReload() {
		return false;
	}

	@Override
	protected boolean isAdAvailable() {
		return false;
	}

	@Override
	protected void loadAd() {
	}
}
