package com.mivorio.dev616791.app664814;

import android.os.Build;

public final class BuildCheck {
	/** WallpaperManager came with API 5; before it the platform has no wallpaper to set. */
	public static boolean isWallpaperDisabled() {
		// True on API levels 1 to 4, false from 5 on.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
	}
}
