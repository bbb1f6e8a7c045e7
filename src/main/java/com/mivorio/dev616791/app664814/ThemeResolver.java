package com.mivorio.dev616791.app664814;

import android.app.Activity;
import android.content.pm.PackageManager;

public final class ThemeResolver {
	/** The activity's theme resource, or the application's where the activity names none. */
	public static int resolveTheme(Activity activity) {
		try {
			return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
		} catch (PackageManager.NameNotFoundException e) {
			// An activity missing from the manifest takes the application's theme.
			return activity.getApplicationInfo().theme;
		}
	}
}
