/*
 * Converts a dp spacing to whole pixels once, at construction, then insets every grid cell by that
 * amount on all four sides, so two neighbouring cells end up twice the spacing apart.
 */
package com.mivorio.dev616791.app664814;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Leaves the given spacing, in dp, around each grid cell. */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
	private final int spacing;

	public GridSpacingDecoration(Context context, float dp) {
		// applyDimension multiplies dp by the display density, and Math.round turns the result
		// into whole pixels: 3 dp at density 1.5 gives 4.5, which becomes 5 px.
		spacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(spacing, spacing, spacing, spacing);
	}
}
