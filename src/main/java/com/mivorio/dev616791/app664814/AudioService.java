package com.mivorio.dev616791.app664814;

/** The audio playback whose state changes the interstitials follow. */
public final class AudioService {
	/**
	 * Paused is the only playback state named here.
	 */
	public enum PlaybackState {
		Paused
	}
}
