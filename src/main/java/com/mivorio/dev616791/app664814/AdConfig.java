package com.mivorio.dev616791.app664814;

/** When an interstitial's pending action runs, and where an ad is placed. */
public final class AdConfig {
	/** Before the ad is looked for. */
	public static final int RUN_BEFORE_SHOW = 0;
	/** As soon as the ad shows. */
	public static final int RUN_ON_SHOW = 1;
	/** When the ad is closed. */
	public static final int RUN_ON_CLOSE = 2;
	/** When the ad is closed or fails to load. */
	public static final int RUN_ON_CLOSE_OR_FAIL = 3;

	/**
	 * Where an ad is placed; CONTENT is its only value.
	 */
	public enum Placement {
		CONTENT
	}
}
