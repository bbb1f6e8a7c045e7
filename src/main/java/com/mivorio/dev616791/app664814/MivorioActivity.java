package com.mivorio.dev616791.app664814;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;

/**
 * Base of every screen: sets the screen's layout, gives detail screens their style and shows the
 * up arrow where the parent screen is reachable.
 */
public abstract class MivorioActivity extends AppCompatActivity {

	/** Tells whether a screen stands among its parent's entries, and so can go up to it. */
	public static class NavigationHelper {
		public boolean isParentReachable(MivorioActivity activity, String style) {
			// "material" is the only navigation style of this app.
			return "material".equals(style)
					&& Arrays.asList(activity.getParentClassNamesArray()).contains(activity.getClass().getName());
		}
	}

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	protected abstract boolean getHandleCustomWindowColor();

	public abstract String[] getParentClassNamesArray();

	protected abstract boolean isDetailActivity();

	protected abstract boolean isParentReachable();

	protected abstract boolean isToolbarEnabled();

	protected abstract void setContentView();

	/**
	 * Detail screens wanting another look override this.
	 */
	protected int getDetailOverridesResId() {
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (isDetailActivity()) {
			// Applied before super.onCreate, so the window and views made there already see the
			// style.
			getTheme().applyStyle(getDetailOverridesResId(), true);
		}
		super.onCreate(savedInstanceState);
		setContentView();
		// The up arrow needs an action bar; a screen without one simply gets no arrow.
		if (isParentReachable() && getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	/** Up returns to the app's first screen, whose entries lead here. */
	@Override
	public boolean onSupportNavigateUp() {
		// CLEAR_TOP drops the screens above the first screen in the task rather than stacking a
		// new one on top.
		startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		finish();
		return true;
	}

	protected void setToolbarTitle(int titleResId) {
		setTitle(titleResId);
	}

	/** Called when the screen's ad is to be loaded again; each screen reloads its own. */
	public void onDelayedAdLoad() {
	}
}
