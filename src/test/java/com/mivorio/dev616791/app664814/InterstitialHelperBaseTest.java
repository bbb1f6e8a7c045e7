/*
 * Drives InterstitialHelperBase through a test subclass with a fixed ad mode and availability,
 * counting how often the action passed to showAdThen runs as show, failure and close callbacks
 * arrive. It also feeds broadcasts to AudioServiceReceiver and checks the static lastAudioItem and
 * audioPausePending fields. The test sets those fields itself before each step because they are
 * shared across instances.
 */
package com.mivorio.dev616791.app664814;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** When the action that waits on an interstitial runs, and what the audio receiver keeps. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {
	/** An interstitial whose mode and availability the test sets. */
	static class Interstitial extends InterstitialHelperBase {
		/**
		 * One of the AdConfig RUN_ constants, returned by getAdState, which picks the moment the
		 * pending action runs.
		 */
		final int state;
		final boolean available;
		/**
		 * Counts runs of the pending action; each scenario expects it to end at exactly one.
		 */
		int runs;

		Interstitial(int state, boolean available) {
			this.state = state;
			this.available = available;
		}

		boolean show() {
			return showAdThen(new Runnable() {
				@Override
				public void run() {
					runs++;
				}
			});
		}

		@Override protected boolean canShowAd(Activity activity) { return available; }
		@Override protected boolean isAdReady() { return available; }
		@Override protected int getAdState() { return state; }
		@Override protected boolean canReload() { return false; }
		@Override protected boolean isAdAvailable() { return available; }
		@Override protected void loadAd() { }
	}

	@Test
	public void pendingActionRunsOnceAtTheMomentItsModeNames() {
		Interstitial beforeShow = new Interstitial(AdConfig.RUN_BEFORE_SHOW, true);
		assertTrue(beforeShow.show());
		assertEquals(1, beforeShow.runs);
		// The action already ran before the ad showed, so a later close must not run it again.
		beforeShow.onAdClosed();
		assertEquals(1, beforeShow.runs);

		Interstitial onShow = new Interstitial(AdConfig.RUN_ON_SHOW, true);
		onShow.show();
		assertEquals(1, onShow.runs);
		onShow.onAdClosed();
		assertEquals(1, onShow.runs);

		Interstitial onClose = new Interstitial(AdConfig.RUN_ON_CLOSE, true);
		onClose.show();
		// In close-only mode a failure leaves the action pending, and a second close does not
		// repeat it.
		onClose.onAdFailed();
		assertEquals(0, onClose.runs);
		onClose.onAdClosed();
		onClose.onAdClosed();
		assertEquals(1, onClose.runs);

		Interstitial onCloseOrFail = new Interstitial(AdConfig.RUN_ON_CLOSE_OR_FAIL, true);
		onCloseOrFail.show();
		assertEquals(0, onCloseOrFail.runs);
		// A failure followed by a close must together run the action only once.
		onCloseOrFail.onAdFailed();
		onCloseOrFail.onAdClosed();
		assertEquals(1, onCloseOrFail.runs);
		// A fresh instance shows that in this mode a close alone also runs the action.
		Interstitial closed = new Interstitial(AdConfig.RUN_ON_CLOSE_OR_FAIL, true);
		closed.show();
		closed.onAdClosed();
		assertEquals(1, closed.runs);
	}

	@Test
	public void withNoAdTheActionRunsAtOnce() {
		// With no ad available, showAdThen reports false and runs the action immediately, even in
		// close mode.
		Interstitial none = new Interstitial(AdConfig.RUN_ON_CLOSE, false);
		assertFalse(none.show());
		assertEquals(1, none.runs);
		none.onAdClosed();
		assertEquals(1, none.runs);
	}

	@Test
	public void audioReceiverTakesThePausedItemOnlyWhileAPauseIsAwaited() {
		InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
		AudioItem earlier = new AudioItem();
		Intent paused = new Intent("").putExtra("", AudioService.PlaybackState.Paused.name());

		InterstitialHelperBase.lastAudioItem = earlier;
		// With no pause awaited, a paused broadcast must leave the stored item untouched.
		InterstitialHelperBase.audioPausePending = false;
		receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
		assertSame(earlier, InterstitialHelperBase.lastAudioItem);

		InterstitialHelperBase.audioPausePending = true;
		// A broadcast without the paused state leaves the wait flag set.
		receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("other"));
		assertTrue(InterstitialHelperBase.audioPausePending);
		receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
		assertFalse(InterstitialHelperBase.audioPausePending);
		// The state and the item share one extra name here, so the item read back is none.
		assertNull(InterstitialHelperBase.lastAudioItem);
	}
}
