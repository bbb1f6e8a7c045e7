package com.mivorio.dev616791.app664814;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/** How a photo is set as wallpaper when the platform offers no "set as" chooser. */
public final class DialogHelper {
	/** Below API 9 this app sets the wallpaper directly rather than through the chooser. */
	public static boolean prefersSetAsChooser() {
		// Fixed at false whatever the API level.
		return false;
	}

	/** The callers set the wallpaper directly when no app takes the chooser. */
	public static boolean hasFallbackDialog() {
		return false;
	}

	/**
	 * Only tells the user no app can set the picture; OK just closes the dialog.
	 */
	public static void showFallbackDialog(Activity activity) {
		new AlertDialog.Builder(activity).setMessage(R.string.no_app_to_set_picture)
				.setPositiveButton(android.R.string.ok, null).create().show();
	}
}
