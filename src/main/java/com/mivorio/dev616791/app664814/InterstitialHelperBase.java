package com.mivorio.dev616791.app664814;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Base class for helper classes that display an interstitial ad */
public abstract class InterstitialHelperBase {
    /**
     * Static state shared by all helpers: the audio item captured when a pause arrives while
     * audioPausePending is set.
     */
    static AudioItem lastAudioItem = null;
    static boolean audioPausePending = false;
    static Context appContext = null;
    static androidx.localbroadcastmanager.content.LocalBroadcastManager localBroadcastManager = null;
    static AudioServiceReceiver audioReceiver = null;

    boolean isEnabled = true;
    private Runnable pendingAction = null;

    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    /** Return a key unique to the derived class */
      public String getHelperKey() { return "developer_forgot_about_this_one"; }

    /** Override this method to add any additional checks that may prevent showing an ad at a point in time. */    
    protected abstract boolean canShowAd(Activity activity);
    
    /** Show the ad. */
    public final boolean showAdThen(Runnable action) {
        // The action runs at most once, because runPendingAction nulls it after running;
        // getAdState decides whether it runs now, on show, on close or on failure.
        pendingAction = action;
        // With RUN_BEFORE_SHOW the action runs before availability is checked, so the later call
        // below finds nothing pending and only signals that the interstitial is finished.
        if (getAdState() == AdConfig.RUN_BEFORE_SHOW) {
            runPendingAction(); // Processing complete, so execute the pending action immediately
            AdLoader.onInterstitialFinished();
        }
        boolean result =isAdAvailable();
        // With no ad available, the action runs at once so the caller never waits on an ad that
        // will not show.
        if (!result || getAdState() == AdConfig.RUN_ON_SHOW) {
            runPendingAction(); // Processing complete, so execute the pending action immediately
            AdLoader.onInterstitialFinished();
        }
        return result;
    }

    /** Override this method to check for whether an ad is ready to be shown. */
    protected abstract boolean isAdReady();

    /** Return the mode that decides when the pending action runs */
    protected abstract int getAdState();

    /** Retrieve if the ad can be reloaded. */
    protected abstract boolean canReload();

    /** Retrieve if an ad is available & ready */
    protected abstract boolean isAdAvailable();

    /** Load the ad. */
    protected abstract void loadAd();

    /** Called after the ad is closed. */
    protected final void onAdClosed() {
        int state = getAdState();
        // RUN_ON_CLOSE_OR_FAIL also runs the action here, so it runs whether the ad closes or
        // fails to load.
        if (state == AdConfig.RUN_ON_CLOSE || getAdState() == AdConfig.RUN_ON_CLOSE_OR_FAIL) {
            runPendingAction(); // Processing complete, so execute the pending action immediately
        }
        AdLoader.onInterstitialFinished();
    }

    /** Called if ad fails to load. */
    protected final void onAdFailed() {
        if (getAdState() == AdConfig.RUN_ON_CLOSE_OR_FAIL) {
            runPendingAction(); // Processing complete, so execute the pending action immediately
        }
        AdLoader.onInterstitialFinished();
    }

    /** Custom Receiver to help interstitials repond to audio state changes */
    public static class AudioServiceReceiver extends android.content.BroadcastReceiver {
        @Override
        public void onReceive(android.content.Context context, Intent intent) {
            // Update based on the current playback state
            if (intent != null && "".equals(intent.getAction())) {
                String state = intent.getStringExtra("");
                // valueOf throws if the state extra is missing or is not a PlaybackState name.
                AudioService.PlaybackState inState = AudioService.PlaybackState.valueOf(state);
                switch(inState) {
                    case Paused:
                        if (audioPausePending) {
                            lastAudioItem = intent.getParcelableExtra("");
                            audioPausePending = false;
                        }
                        break;
                    default:
                        break;
                }
            }
            return;
        }
    }
}
