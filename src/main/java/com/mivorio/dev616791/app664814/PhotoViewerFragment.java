package com.mivorio.dev616791.app664814;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/** One page of a photo screen: the photo, with its title and caption over it. */
public class PhotoViewerFragment extends Fragment {
	/**
	 * Argument keys; the arguments Bundle survives a recreation, the fields don't.
	 */
	private static final String ASSET_PATH = "asset_path";
	private static final String TITLE = "title";
	private static final String CAPTION = "caption";
	// Kept in the arguments, so a state set before the view exists, or before a recreation, holds.
	private static final String CAPTIONS_VISIBLE = "captions_visible";

	private ImageCache imageCache;
	private View captionPanel;

	public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsVisible, ImageCache imageCache) {
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle args = new Bundle();
		args.putString(ASSET_PATH, assetPath);
		args.putString(TITLE, title);
		args.putString(CAPTION, caption);
		args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
		fragment.setArguments(args);
		// A field, not an argument, so a fragment the system recreates comes without it.
		fragment.imageCache = imageCache;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		View view = inflater.inflate(R.layout.photo_viewer, container, false);
		((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(TITLE));
		((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(CAPTION));
		captionPanel = view.findViewById(R.id.caption_panel);
		// Applies the kept state with no fade, as the view is new.
		showCaptions(false);

		// A fragment restored by the system comes without the cache it was made with.
		if (imageCache == null) {
			imageCache = ImageCache.getInstance(getContext());
		}
		String assetPath = args.getString(ASSET_PATH);
		ImageView photo = view.findViewById(R.id.photo);
		// The tag names the asset the view waits for; the load task sets the image only while it
		// still matches.
		photo.setTag(assetPath);
		registerForContextMenu(photo);
		BitmapDrawable image = imageCache.loadDrawable(assetPath, new ImageLoadTask(photo, assetPath));
		if (image != null) {
			photo.setImageDrawable(image);
			// With the image already shown, the cleared tag keeps any later task result off this
			// view.
			photo.setTag(null);
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropped with the view, so a later toggle only updates the arguments and the next view
		// picks the state up.
		captionPanel = null;
	}

	/** Shows or hides the title and caption, fading them when animate is set. */
	public void setCaptionsVisible(boolean visible, boolean animate) {
		// Stored first, so a page whose view isn't made yet shows the right state once it is.
		getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
		if (captionPanel != null) {
			showCaptions(animate);
		}
	}

	private void showCaptions(boolean animate) {
		boolean visible = getArguments().getBoolean(CAPTIONS_VISIBLE);
		if (animate) {
			AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
			// The platform's short animation time, in milliseconds.
			fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
			captionPanel.startAnimation(fade);
		}
		// INVISIBLE rather than GONE keeps the panel's room in the layout.
		captionPanel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}
}
