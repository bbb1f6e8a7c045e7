package com.mivorio.dev616791.app664814;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes an asset image off the main thread and keeps it in the ImageCache. The image goes on
 * the view only while the view's tag still names the asset, since a recycled view may wait on
 * another image by then.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
	/**
	 * Weak, so a pending decode doesn't keep a closed screen's view alive.
	 */
	private final WeakReference<ImageView> viewRef;
	private final String assetPath;
	private final Context context;

	public ImageLoadTask(ImageView imageView, String assetPath) {
		this.viewRef = new WeakReference<ImageView>(imageView);
		this.assetPath = assetPath;
		// Taken now, while the view is surely there, for use on the worker thread.
		this.context = imageView.getContext();
	}

	@Override
	protected BitmapDrawable doInBackground(Void... params) {
		try {
			Resources resources = context.getResources();
			InputStream in = resources.getAssets().open(assetPath);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			// decodeStream gives null for data it can't decode; nothing is cached then.
			if (bitmap == null) {
				return null;
			}
			BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
			// Cached on the worker thread, so the image is kept even when the view is gone.
			ImageCache.getInstance(context).put(assetPath, drawable);
			return drawable;
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(BitmapDrawable drawable) {
		ImageView imageView = viewRef.get();
		// A gone view, a failed decode or a tag naming another asset leaves the view as it is.
		if (drawable != null && imageView != null && assetPath.equals(imageView.getTag())) {
			imageView.setImageDrawable(drawable);
		}
	}
}
