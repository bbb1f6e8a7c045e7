package com.mivorio.dev616791.app664814;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** The photo screens' pager. */
public class PhotoViewPager extends ViewPager {
	/** The view of the page in use; the screens clear it when another page is selected. */
	View activeView;

	/**
	 * Both constructors stay: the first for code, the second for inflating from a layout.
	 */
	public PhotoViewPager(Context context) {
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
