/*
 * A RecyclerView that clears its adapter whenever it leaves the window, so no adapter stays
 * attached while the view is off screen.
 */
package com.mivorio.dev616791.app664814;

import android.content.Context;
import android.util.AttributeSet;

public class DetachingRecyclerView extends androidx.recyclerview.widget.RecyclerView {
	public DetachingRecyclerView(Context context) {
		super(context);
	}

	public DetachingRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onDetachedFromWindow() {
		// The base detach runs first; passing true to swapAdapter also removes and recycles the
		// current item views.
		super.onDetachedFromWindow();
		// Detach the adapter when the view is detached from the window.
		swapAdapter(null, true);
	}
}
