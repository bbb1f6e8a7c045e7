/*
 * Shows a grid of photo thumbnails read from app assets, opens a detail screen for a tapped photo,
 * and offers long-press actions to set a photo as wallpaper or share it. Taps and context-menu
 * events flow from PhotoAdapter's view holders back into this activity, which acts as the
 * PageSelectionListener and handles the menu selection. The wallpaper action first checks the
 * storage permission, keeping the chosen position in pendingItemId across the asynchronous prompt.
 * It then either streams the asset straight into WallpaperManager or copies it to the pictures
 * folder, registers it with MediaStore and offers it through an ATTACH_DATA chooser. The
 * wallpaperPending flag links a successful set to the broadcast receiver that shows the success
 * toast.
 */
package com.mivorio.dev616791.app664814;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery102074 extends MivorioActivity implements PageSelectionListener {

	/**
	 * Static so the static nested view holder can read it; it decides which context-menu entries
	 * exist and gates both wallpaper paths.
	 */
	private static boolean wallpaperEnabled = !BuildCheck.isWallpaperDisabled();
	private static boolean shareEnabled = true;

	/**
	 * -1 means no theme resolved yet; onCreate resolves it once.
	 */
	int themeId = -1;
	/**
	 * Set to 2 before requesting the permission so onRequestPermissionsResult can match it in its
	 * case 2.
	 */
	int permissionRequestCode;
	private int pendingItemId;
	private int savedPosition = -1;
	private static MivorioActivity.NavigationHelper activityHelper = new MivorioActivity.NavigationHelper();
	/**
	 * Set just before a direct WallpaperManager write and cleared on failure or after the toast,
	 * so only wallpaper changes started here produce the success message.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only listens while the activity
	 * exists.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	PhotoAdapter adapter;

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;

	/** Wallpaper image-change broadcast receiver */
	final class WallpaperReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {

			// Wallpaper changes made by other apps also broadcast; checking the flag ignores them,
			// and clearing it limits the toast to one per set.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Copies the image asset into the public pictures folder.
	 * @param itemId Index of the image in the photo array.
	 * @param forWallpaper Whether the copy is named as a wallpaper.
	 * @return The file URI of the copy, or null if there is no image.
	 */
	private Uri saveImageToGallery (int itemId,  boolean forWallpaper) {

		File targetFile = null;

		// An empty result means the array entry is blank, in which case nothing is saved and null
		// is returned.
		String assetImagePath = getPhotoAssetPath(itemId);
		if (assetImagePath != "") {
			Uri assetUri = Uri.parse(assetImagePath);
			if (assetUri != null) {
				String title = assetUri.getLastPathSegment();
				// The suffix keeps the dot, so "beach.png" gives ".png".
				String suffix = title.substring(title.lastIndexOf("."));

				// A wallpaper copy keeps the asset's extension but takes the base name
				// "wallpaper", so "beach.png" is saved as "wallpaper.png", or "wallpaper1.png" if
				// that file already exists.
				if (forWallpaper) {
					if (title != null && !"".equals(title)) {
						suffix = title.substring(title.lastIndexOf("."));
						title = "wallpaper";
					} else {
						title = "wallpaper";
						suffix = ".jpg";
					}
				} else if (title == null || "".equals(title)) {
					title = "image";
					suffix = ".jpg";
				}

				File pictureDir;
				// API 8 and later use the public pictures directory; older builds build the same
				// path by hand under the storage root. Both append the same subfolder.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					pictureDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Oratoria de Impacto");
				} else {
					pictureDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Oratoria de Impacto");
				}

				// The whole folder chain is created when it is missing, so the copy below can open
				// a file inside it.
				if (!pictureDir.exists()) {
					pictureDir.mkdirs();
				}

				String targetUri = pictureDir.getAbsolutePath();
				if (targetUri != null) {
					targetUri = uniqueFileUri(targetUri, title, suffix);
				}

				Uri imageUri;
				if (targetUri != null) {
					imageUri = Uri.parse(targetUri);
					if (imageUri != null) {
						targetFile = new File(imageUri.getPath());
					}
				} else {
					imageUri = null;
				}

				if (targetFile != null) {
					try {
						// AssetManager.openFd throws an IOException for compressed assets, which
						// ends in the catch below.
						AssetFileDescriptor afd = getResources().getAssets().openFd(assetImagePath);
						copyAssetToFile(afd, targetFile);

						// The media scanner broadcast lets galleries index the new file.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
					} catch (IOException e) {
						e.printStackTrace();
						// No partial copy is left to be registered and offered.
						targetFile.delete();
					}
				}

				// The URI is returned even when the copy failed and the file was deleted.
				// getMediaStoreUri then finds neither a row nor a file and yields null.
				return imageUri;
			}
		}

		return null;
	}

	/**
	 * Finds the MediaStore row whose DATA column equals the file path and builds its content URI
	 * from _ID, so id 42 gives ".../images/media/42". With no row but an existing file, it inserts
	 * a row holding only the path; otherwise it returns null.
	 */
	private static Uri getMediaStoreUri(final Context ctx, final File imageFile) {

		final String imagePath = imageFile.getAbsolutePath();

		Cursor cursor = ctx.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DATA + "=? ",
				new String[]{imagePath}, null);

		// The finally block closes the cursor on each return path.
		try {
			if (cursor != null && cursor.moveToFirst()) {
				final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
				return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

			} else if (imageFile.exists()) {
				final ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, imagePath);
				return ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** If the given filename already exists, generate a new one. */
	private static String uniqueFileUri(String dirPath, String title, String suffix) {

		// Counts up until a free name is found: with "wallpaper.jpg" and "wallpaper1.jpg" present,
		// the result ends in "wallpaper2.jpg".
		String filename = title + suffix;
		File file = new File (dirPath, filename);
		int cnt = 0;
		while(file.exists()) {
			cnt++;
			filename = title + cnt + suffix;
			file = new File (dirPath, filename);
		}

		return "file://" + dirPath + File.separator + filename;
	}

	/**
	 * Copies the asset in 8 KB chunks until read returns -1. Failures are rethrown so the caller
	 * can delete the partial file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File targetFile) throws IOException {
		byte buf[] = new byte[8192];
		int len;
		InputStream in = null;
		OutputStream out = null;

		try {
			in = new BufferedInputStream(afd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(targetFile));
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}

		} catch (IOException exception) {
			exception.printStackTrace();
			throw exception;
		} finally {
			// Both streams are closed here whether or not the copy succeeded; a close error is
			// rethrown like a copy error.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException exception) {
				exception.printStackTrace();
				throw exception;
			}
		}
	}


	/**
	 * Returns the asset path of the image for the position specified
	 * @param itemId Index of the image in the photo array.
	 * @return  The complete asset path for the image.
	 */
	private String getPhotoAssetPath(int itemId) {
		// itemId must be a valid index into the array. A blank entry yields "", which every caller
		// checks before use.
		String result = "";
		// This array is indexed by the same grid position as the adapter's index array, so the two
		// must keep the same order and length.
		String[] photoFiles = getResources().getStringArray(R.array.Gallery102074_photo_files);
		if (!"".equals(photoFiles[itemId])) {
			result = "Gallery102074/gallery_0/" + photoFiles[itemId];
		}

		return result;
	}

	private void setAsWallpaper(int itemId) {

		if (!wallpaperEnabled) {
			// Wallpaper is not supported here. Do nothing.
			return;
		}

		// Before Gingerbread, and only when the dialog helper does not prefer a chooser, the asset
		// is streamed directly into the wallpaper. All other cases go through the system chooser.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !DialogHelper.prefersSetAsChooser()) {
			String assetFile = getPhotoAssetPath(itemId);

			if (assetFile != "") {
				try {
					// The flag is raised before setStream so the change broadcast finds it set.
					wallpaperPending = true;
					InputStream in = getResources().getAssets().open(assetFile);
					WallpaperManager wm = WallpaperManager.getInstance(this);
					try {
						wm.setStream(in);
					} finally {
						in.close();
					}

					// Analytics
					getActivityTitleForAnalytics();
					Analytics.logEvent("Photo", "Set as wallpaper", assetFile);
					Analytics.logEvent("Photo", "Set as wallpaper");

				} catch (IOException e) {
					// Clearing the flag on failure keeps a later unrelated wallpaper change from
					// showing the success toast.
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}

		} else {
			// Launch the system picture manager
			setPictureAs(itemId);
		}
	}

	private void setPictureAs(int itemId) {
		if (!wallpaperEnabled) {
			return;
		}

		String assetFile = getPhotoAssetPath(itemId);

		if (assetFile != "") {
			// The early return above guarantees wallpaperEnabled is true here, so the copy is
			// always named as a wallpaper.
			Uri uri = saveImageToGallery(itemId, wallpaperEnabled);
			// The file path is needed because MediaStore is searched by path.
			File imageFile = new File(uri.getPath());
			Uri contentUri = getMediaStoreUri(this, imageFile);
			// Without a content URI there is nothing to hand to other apps, so the action stops
			// silently.
			if (contentUri == null) return;

			// ATTACH_DATA lets the user pick which app uses the image, such as a wallpaper or
			// contact-photo handler.
			Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
			wallpaperIntent.setDataAndType(contentUri, "image/*");
			wallpaperIntent.putExtra("mimeType", "image/*");
			// The grant flags let the chosen app open the MediaStore content URI.
			wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			Intent chooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			getActivityTitleForAnalytics();
			Analytics.logEvent("Photo", "Set picture as", assetFile);
			Analytics.logEvent("Photo", "Set picture as");
			try {
				startActivity(chooser);

			} catch (ActivityNotFoundException ex) {
				// When no app accepts the chooser, a fallback dialog is shown if one exists;
				// otherwise the asset is streamed directly as in setAsWallpaper.
				if (DialogHelper.hasFallbackDialog()) {
					DialogHelper.showFallbackDialog(this);
				} else {
					try {
						if (assetFile != "") {
							try {
								wallpaperPending = true;
								InputStream in = getResources().getAssets().open(assetFile);
								WallpaperManager wm = WallpaperManager.getInstance(this);
								try {
									wm.setStream(in);
								} finally {
									in.close();
								}

								// Analytics
								getActivityTitleForAnalytics();
								Analytics.logEvent("Photo", "Set as wallpaper", assetFile);
								Analytics.logEvent("Photo", "Set as wallpaper");

							} catch (IOException e) {
								wallpaperPending = false;
								Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							}
						}
					} catch (NullPointerException e) {
					}
				}
			}
		}
	}

	@Override
	public final void onItemClick(int itemId) {

		try {
			// The detail class is looked up by name; if it is absent the exception is swallowed
			// and the tap does nothing.
			Class activityClass = Class.forName("com.mivorio.dev616791.app664814.Gallery102074_Content");
			Intent intent = new Intent(this, activityClass);

			// CLEAR_TOP reuses an existing detail instance in the task instead of stacking
			// another.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The detail screen reads "index_position" to know which photo to show.
			intent.putExtra("index_position", itemId);
			ActivityLauncher.start(this, intent);

		} catch (ClassNotFoundException cnfe) {
		}
	}

	/**
	 * Builds one grid cell per entry in the index array and loads each thumbnail through the
	 * shared ImageCache. Clicks and context menus are forwarded to the listener given at
	 * construction.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {

		int photoArrayId = R.array.Gallery102074_photo_index_files;
		String[] photoFiles;
		Resources resources;
		private int thumbnailSize;
		private final LayoutInflater inflater;
		private ImageCache imageCache = null;
		private PageSelectionListener clickListener;

		/**
		 * thumbnailSize is the square cell edge computed in onCreate.
		 */
		public PhotoAdapter(Context context, int thumbnailSize, PageSelectionListener listener) {
			inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoArrayId);
			this.thumbnailSize = thumbnailSize;
			clickListener = listener;
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

			ImageView thumbnail = null;
			private PageSelectionListener clickListener;

			/**
			 * Each thumbnail is forced to a square of thumbSize. A context menu is attached only
			 * if at least one of its two actions is enabled.
			 */
			public PhotoViewHolder(View parent, int thumbSize, PageSelectionListener listener) {
				super(parent);

				clickListener = listener;
				parent.setOnClickListener(this);

				if (wallpaperEnabled || shareEnabled) {
					parent.setOnCreateContextMenuListener(this);
				}

				thumbnail = parent.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(thumbSize, thumbSize);
					thumbnail.setLayoutParams(lp);
				}
			}

			@Override
			public final void onClick(View view) {
				if (this.clickListener != null) {
					// The position is read at click time, so it reflects the current binding of
					// this recycled view.
					int itemId = getAdapterPosition();
					this.clickListener.onItemClick(itemId);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
				// The position becomes the menu item id and the group id selects the action (1
				// wallpaper, 3 share), which onContextItemSelected decodes.
				int itemId = getAdapterPosition();

				contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					contextMenu.add(1, itemId, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					contextMenu.add(3, itemId, 0, R.string.photo_context_menu_share);
				}
			}
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

			PhotoViewHolder viewholder = (PhotoViewHolder) holder;

			if (viewholder != null && viewholder.thumbnail != null) {

				// The same folder prefix as getPhotoAssetPath, applied to the index array's entry.
				String assetPath = "Gallery102074/gallery_0/" + photoFiles[position];

				// Load the image
				ImageLoadTask imageLoadTask = new ImageLoadTask(viewholder.thumbnail, assetPath);
				// The view is tagged with the path it expects. If the cache returns the drawable
				// at once, it is shown and the tag is cleared; otherwise the load task passed in
				// is left to supply the image.
				viewholder.thumbnail.setTag(assetPath);
				BitmapDrawable image = imageCache.loadDrawable(assetPath, imageLoadTask);

				if (image != null) {
					viewholder.thumbnail.setImageDrawable(image);
					viewholder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);

			return new PhotoViewHolder(view, thumbnailSize, clickListener);
		}
	}

	private int itemSize = 0;
	private int columnCount = 0;
	private int layoutType = 1;

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// The item id carries the grid position set in onCreateContextMenu; NO_POSITION is passed
		// to the superclass.
		boolean result = false;
		int itemId = item.getItemId();
		if (itemId != RecyclerView.NO_POSITION) {
			switch (item.getGroupId()) {
				case 1:
					if (wallpaperEnabled) {
						// The code and position are stored first, because the permission answer
						// arrives later in onRequestPermissionsResult.
						permissionRequestCode = 2;
						pendingItemId = itemId;

						if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
								!= PackageManager.PERMISSION_GRANTED) {
							// Both dialog buttons share one listener, and only the positive button
							// sends the request; cancelling leaves the action undone.
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								// Show text rationale and build dialog
								String storagePermissionRationale = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener permissionDialogListener =
										new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int buttonId) {
										if (buttonId == DialogInterface.BUTTON_POSITIVE) {
											ActivityCompat.requestPermissions(Gallery102074.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
										}
									}
								};

								AlertDialog.Builder permissionDialogBuilder = new AlertDialog.Builder(this);
								permissionDialogBuilder.setMessage(storagePermissionRationale).setPositiveButton(android.R.string.ok, permissionDialogListener)
										.setNegativeButton(android.R.string.cancel, permissionDialogListener);

								AlertDialog permissionDialog = permissionDialogBuilder.create();
								permissionDialog.show();
							} else {
								// Request the permission immediately
								ActivityCompat.requestPermissions(Gallery102074.this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
							}
						} else {
							// With the permission already granted, the wallpaper step runs
							// immediately.
							setAsWallpaper(pendingItemId);
						}
					}
					result = true;
					break;

				// Group 2 is consumed without any action.
				case 2:
					result = true;
					break;

				case 3:
					// Share action
					if (shareEnabled) {
						Intent shareIntent = null;
						if (shareEnabled) {
							shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("image/jpeg");

							String assetFile = getPhotoAssetPath(itemId);
							if (assetFile != "") {
								// Sharing points at the asset through the app's provider authority
								// with the asset path appended. No file is copied, so no storage
								// permission is asked.
								Uri uri = Uri.parse("content://com.mivorio.dev616791.app664814.provider.FileAssetProvider/" + assetFile);
								shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
								shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
							} else {
								// A blank asset entry yields no chooser at all.
								shareIntent = null;
							}
						}

						if (shareIntent != null) {
							startActivity(shareIntent);
						}
					}
					result = true;
					break;

				default:
					result = super.onContextItemSelected(item);
			}
		} else {
			result = super.onContextItemSelected(item);
		}

		return result;
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery102074_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return activityHelper.isParentReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// The receiver is registered before the views are built; onDestroy undoes it.
		registerReceiver(wallpaperReceiver, intentFilter);

		if (themeId == -1) {
			themeId = ThemeResolver.resolveTheme(this);
		}

		setToolbarTitle(R.string.Gallery102074_activity_title);

		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

			// For a 1080x1920 display: min(360, 640) = 360, giving 3 columns and a 360 cell. For
			// 1000x1920: 333 gives 3.003 columns, rounded up to 4, and a 250 cell.
			itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / itemSize;

			// The comparison with the exact quotient rounds the column count up whenever the width
			// doesn't divide evenly.
			if (columnCount < (double) display.getWidth() / itemSize) {
				columnCount++;
			}

			// The cell size is recomputed so the columns fill the width exactly.
			itemSize = display.getWidth() / columnCount;

			recyclerView.setHasFixedSize(true);

			// layoutType is 1 here, so a grid with columnCount columns is used.
			switch (layoutType) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;

				case 1:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;

				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}

			recyclerView.setLayoutManager(layoutManager);

			adapter = new PhotoAdapter(this, itemSize, this);

			// Add inter item spacing.
			if (layoutType == 1) {
				// Spacing of 4.0 is applied only to the grid layout.
				float sizeDpi = 4.0F;
				RecyclerView.ItemDecoration itemDecoration = new GridSpacingDecoration(this, sizeDpi);
				recyclerView.addItemDecoration(itemDecoration);
			}

			recyclerView.setAdapter(adapter);

		}

		/// Load Ad
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, adLayout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		/// Load Ad
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, adLayout);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate; without it the receiver would outlive the
		// activity.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2: {
				// Only a granted first result continues; a denial or an empty result from a
				// cancelled request does nothing.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(pendingItemId);
				}
				break;
			}
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void setContentView() {
		// This layout must supply the recycler and contentAdLayout ids that onCreate looks up.
		setContentView(R.layout.photo_index_main);
	}
}
