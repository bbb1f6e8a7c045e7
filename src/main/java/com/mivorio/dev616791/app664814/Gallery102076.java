/*
 * Shows a grid of photos bundled as assets and lets the user open one, set one as wallpaper, or
 * share one from a long-press menu. onCreate sizes square thumbnails from the display and hands
 * them to PhotoAdapter. Its view holders report taps back through onItemClick and build the
 * context menu whose group id selects the action in onContextItemSelected. Setting a wallpaper
 * first passes a storage-permission check, and the chosen position waits in pendingPosition until
 * onRequestPermissionsResult resumes it. The wallpaper path either copies the asset into public
 * Pictures and offers it through an ACTION_ATTACH_DATA chooser, or streams it straight into
 * WallpaperManager, with wallpaperSetPending linking that write to the WallpaperReceiver toast.
 */
package com.mivorio.dev616791.app664814;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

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

/**
 * Acts as its own PageSelectionListener, so taps reported by the adapter's view holders arrive
 * back in onItemClick.
 */
public class Gallery102076 extends MivorioActivity implements PageSelectionListener {

    /**
     * The value -1 marks the theme as not yet resolved; onCreate resolves it through ThemeResolver
     * only while it still holds -1.
     */
    int themeId = -1;
    /**
     * Static so the static nested view holder can read it when deciding whether to attach a
     * context menu; it is computed once, when the class loads.
     */
    private static boolean wallpaperEnabled = !BuildCheck.isWallpaperDisabled();
    private static boolean shareEnabled = true;
    private int lastIndex = -1;
    private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();
    /**
     * Set true just before a direct WallpaperManager write and cleared either on IOException or by
     * WallpaperReceiver after its toast, so a wallpaper change that this screen did not start
     * shows no success message.
     */
    private boolean wallpaperSetPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Both are computed in onCreate; columnWidth becomes the side length of each square thumbnail,
     * and spanCount the number of grid columns.
     */
    private int columnWidth = 0;
    private int spanCount = 0;

    /**
     * 1 selects a grid with spacing decoration; 0 or any other value selects a vertical list.
     */
    private int layoutStyle = 1;

    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    private Uri copyAssetToPictures(int position, boolean isWallpaper) {
        Uri result = null;
        String photoPath = getPhotoPath(position);
        if (photoPath == "") {
            return result;
        }
        Uri photoUri = Uri.parse(photoPath);
        if (photoUri == null) {
            return result;
        }
        String suggestedName = photoUri.getLastPathSegment();
        // The extension keeps its dot, and lastIndexOf takes the last dot, so "a.b.png" yields
        // ".png".
        String fileExtension = suggestedName.substring(suggestedName.lastIndexOf("."));

        if (isWallpaper) {
            if (suggestedName != null && suggestedName.equals("") == false) {
                fileExtension = suggestedName.substring(suggestedName.lastIndexOf("."));
                suggestedName = "wallpaper";
            } else {
                // Defaulting to ".jpg" here cannot help: the first substring above already ran on
                // this name, so a name without a dot fails before this branch.
                suggestedName = "wallpaper";
                fileExtension = ".jpg";
            }
        } else {
            if (suggestedName == null || suggestedName.equals("")) {
                suggestedName = "image";
                fileExtension = ".jpg";
            }
        }

        File directory;
        final String directoryName = "Oratoria de Impacto";
        // getExternalStoragePublicDirectory exists only from API 8; older devices get the same
        // Pictures path built by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + directoryName);
        } else {
            directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + directoryName);
        }

        // mkdirs also creates any missing parents; its result is not checked, so a directory that
        // cannot be made shows up as an IOException when the copy opens the target file.
        if (!directory.exists()) {
            directory.mkdirs();
        }
        String targetPath = directory.getAbsolutePath();
        if (targetPath != null) {
            targetPath = uniqueFileName(targetPath, suggestedName, fileExtension);
        }
        if (targetPath != null) {
            result = Uri.parse(targetPath);
        }
        File targetFile = null;
        if (result != null) {
            targetFile = new File(result.getPath());
        }
        if (targetFile != null) {
            try {
                // AssetManager.openFd can only open assets stored uncompressed in the package; for
                // a compressed asset it throws, which lands in the catch below.
                AssetFileDescriptor source = getResources().getAssets().openFd(photoPath);
                copyStream(source, targetFile);
                // Asks the media scanner to index the new file; scanning runs asynchronously,
                // which is why getMediaUri also inserts a row when its query finds none.
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
                sendBroadcast(scanIntent);
            } catch (IOException e) {
                e.printStackTrace();
                // No partial copy is left to be registered and offered.
                targetFile.delete();
            }
        }
        return result;
    }

    /**
     * Looks up the MediaStore row whose DATA column equals the file's absolute path and returns a
     * content URI built from its _ID. If there is no row yet but the file exists, it inserts a row
     * holding only DATA and returns the new URI; otherwise it returns null. The finally block
     * closes the cursor on every return path.
     */
    private static Uri getMediaUri(Context context, File targetFile) {
        final String targetPath = targetFile.getAbsolutePath();
        final Cursor cursor = context.getContentResolver().query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            new String[] {
                MediaStore.Images.Media._ID },
            MediaStore.Images.Media.DATA + "=? ",
            new String[] {
                targetPath }, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // The _ID column is the only projected column, so this index is always 0 when the
                // row is found.
                final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (targetFile.exists()) {
                final ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, targetPath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static String uniqueFileName(String directory, String suggestedName, String suggestedExt) {
        String fileName = suggestedName + suggestedExt;
        File file = new File(directory, fileName);
        int i = 1;
        while (file.exists()) {
            fileName = suggestedName + i + suggestedExt;
            file = new File(directory, fileName);
            i++;
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Copies the asset in 8 KB chunks until read returns -1; each write uses only readCount bytes,
     * so the last, partly filled buffer adds no stale bytes. Errors are logged and rethrown so the
     * caller can delete the target.
     */
    private static void copyStream(AssetFileDescriptor source, File file) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            int BUF_SIZE = 8192;
            in = new BufferedInputStream(source.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));
            byte[] bytes = new byte[BUF_SIZE];
            int readCount;
            while ((readCount = in.read(bytes)) != -1) {
                out.write(bytes, 0, readCount);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the buffered output flushes its remaining bytes, so an error at this point
            // still means the copy is incomplete and is rethrown like any other.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a grid position to an asset path under the gallery folder using the photo_files array;
     * an empty entry yields "", which each caller treats as having no photo. Positions come from
     * the adapter, which lists photo_index_files, so the two arrays must stay in the same order
     * and length.
     */
    private String getPhotoPath(int position) {
        String photoPath = "";
        String [] photoFiles = getResources().getStringArray(R.array.Gallery102076_photo_files);
        if (!"".equals(photoFiles[position])) {
            photoPath = "Gallery102076/gallery_1/" + photoFiles[position];
        }
        return photoPath;
    }

    /**
     * On Gingerbread and newer, or when DialogHelper prefers a chooser, this hands off to
     * setPictureAs; otherwise it streams the asset directly into WallpaperManager.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled == false) {
            return;
        }
        boolean wallpaperViaImport = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || DialogHelper.prefersSetAsChooser()) {
            wallpaperViaImport = true;
        }
        if (wallpaperViaImport) {
            setPictureAs(position);
        } else {
            String photoPath = getPhotoPath(position);
            if (photoPath != "") {
                try {
                    // Raised before setStream so the WALLPAPER_CHANGED broadcast that follows
                    // finds it set and shows the success toast; the catch lowers it so a failed
                    // write shows only the failure toast.
                    wallpaperSetPending = true;
                    InputStream inputStream = getResources().getAssets().open(photoPath);
                    try {
                        WallpaperManager.getInstance(this).setStream(inputStream);
                    } finally {
                        inputStream.close();
                    }
                    getActivityTitleForAnalytics();
                    // Logged twice, once with the asset path as label and once without, so events
                    // can be counted both per photo and in total.
                    Analytics.logEvent("Photo", "Set as wallpaper", photoPath);
                    Analytics.logEvent("Photo", "Set as wallpaper");
                } catch (IOException e) {
                    wallpaperSetPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                } 
            }
        }
    }

    /**
     * Copies the asset into Pictures, resolves a MediaStore URI for the copy and offers it to a
     * "set picture as" chooser. If no activity can take the chooser, it shows DialogHelper's
     * fallback dialog when one exists and otherwise writes the wallpaper directly. When no
     * MediaStore URI can be resolved, nothing further happens.
     */
    private void setPictureAs(int position) {
        if (wallpaperEnabled == false) {
           return;
        }
        String photoPath = getPhotoPath(position);
        if (photoPath == "") {
            return;
        }
        // wallpaperEnabled is known to be true here because of the check above, so the copy always
        // takes the "wallpaper" file name.
        Uri wallpaperUri = copyAssetToPictures(position, wallpaperEnabled);
        File wallpaperFile = new File(wallpaperUri.getPath());
        Uri mediaUri = getMediaUri(this, wallpaperFile);
        if (mediaUri != null) {
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(mediaUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            // These grants let the app chosen by the user open the MediaStore URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivityTitleForAnalytics();
            Analytics.logEvent("Photo", "Set picture as", photoPath);
            Analytics.logEvent("Photo", "Set picture as");
            // A successful launch returns at once, so only an ActivityNotFoundException without a
            // fallback dialog reaches the direct write below.
            try {
                startActivity(chooserIntent);
                return;
            } catch (ActivityNotFoundException e) {
                if (DialogHelper.hasFallbackDialog()) {
                    DialogHelper.showFallbackDialog(this);
                    return;
                }
            }
            // No activity handles the chooser: set the wallpaper directly
            try {
                if (photoPath != "") {
                    try {
                        wallpaperSetPending = true;
                        InputStream inputStream = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(inputStream);
                        } finally {
                            inputStream.close();
                        }
                        getActivityTitleForAnalytics();
                        Analytics.logEvent("Photo", "Set as wallpaper", photoPath);
                        Analytics.logEvent("Photo", "Set as wallpaper");
                    } catch (IOException e) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    } 
                }
            } catch (NullPointerException e) {}
        }
    }

    /**
     * Builds an ACTION_SEND chooser whose EXTRA_STREAM is the asset path appended to the
     * FileAssetProvider content authority, so the receiving app reads the photo through that
     * provider. It returns null when the position has no asset, and the caller then starts
     * nothing.
     */
    private Intent getShareIntent(int position) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        String photoPath = getPhotoPath(position);
        if (photoPath != "") {
            shareIntent.putExtra(Intent.EXTRA_STREAM,
                    Uri.parse("content://com.mivorio.dev616791.app664814.provider.FileAssetProvider/".concat(String.valueOf(photoPath))));
            return Intent.createChooser(shareIntent, getString(R.string.share_using));
        }
        return null;
    }

    /**
     * Opens the detail screen, looked up by class name, with the tapped index as "index_position".
     * CLEAR_TOP reuses a detail screen already in the task by closing the activities above it. If
     * the class cannot be found, the tap does nothing.
     */
    @Override
    public final void onItemClick(int index) {
        try
        {
            Class detailActivityClass = Class.forName("com.mivorio.dev616791.app664814.Gallery102076_Content");
            Intent detailActivityIntent = new Intent(this, detailActivityClass);
            detailActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            detailActivityIntent.putExtra("index_position", index);
            ActivityLauncher.start(this, detailActivityIntent);
        }
        catch (ClassNotFoundException e) {}
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery102076_activity_title);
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
        boolean navigable = navigationHelper.isParentReachable(this, "material");
        return navigable;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The item id carries the adapter position and the group id the action (1 wallpaper, 3 share),
     * matching what ThumbnailViewHolder.onCreateContextMenu adds. A NO_POSITION id, and any other
     * group id, go to the base class; handled groups return true.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        int idx = menuItem.getItemId();
        if (idx == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(menuItem);
        }
        switch (menuItem.getGroupId()) {
            case 1:
            {
                if (wallpaperEnabled) {
			// The position is stored before any permission prompt because the answer arrives
			// later, in onRequestPermissionsResult or the dialog callback, which only receive the
			// request code.
			permissionRequestCode = 2;
			pendingPosition = idx;
			boolean hasPermission = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED;
			if (!hasPermission) {
				boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE);
				// The rationale is requested after an earlier denial; the dialog explains the need
				// first, and both of its buttons share one listener, in which only the positive
				// button asks again.
				if (shouldShowRequestPermissionRationale) {
					String message = getString(R.string.file_save_permission_request);
					DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								ActivityCompat.requestPermissions(Gallery102076.this,
									new String[] { WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
							}
						}
					};
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
					alertDialog.setMessage(message)
							.setPositiveButton(android.R.string.ok, onClickListener)
							.setNegativeButton(android.R.string.cancel, onClickListener)
							.create()
							.show();
				} else {
					// Request code 2 is the one onRequestPermissionsResult checks before retrying.
					ActivityCompat.requestPermissions(this, new String[] { WRITE_EXTERNAL_STORAGE }, 2);
				}
			} else {
				// With the permission already granted, the wallpaper is set without waiting for a
				// callback.
				setAsWallpaper(pendingPosition);
			}
		}
	}
		break;
		case 2:
        {
        }
        break;
        case 3:
        {
            if (shareEnabled) {
                Intent intent;
                if (shareEnabled) {
                    intent = getShareIntent(idx);
                } else {
                    intent = null;
                }
                if (intent != null) {
                    startActivity(intent);
                }
            }
        }
        break;
        default: {
            return super.onContextItemSelected(menuItem);
        }
        }
        return true;
    }

    /**
     * Registers the wallpaper receiver first, so it stays active for the whole life of the
     * activity and is removed in onDestroy. It then sizes the grid and attaches the adapter, and
     * finally loads the ad into contentAdLayout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        if (themeId == -1) {
            themeId = ThemeResolver.resolveTheme(this);
        }
        setToolbarTitle(R.string.Gallery102076_activity_title);
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // The first guess at column width is one third of the shorter display side, so
            // portrait and landscape both get thumbnails of a similar size.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / columnWidth;
            // Rounds the column count up when the width does not divide evenly. At 1080x1920 the
            // width is 360, the count is 3 and no rounding occurs; at 1920x1080 the width is 360,
            // 1920/360 gives 5 with a remainder, so the count becomes 6.
            if (spanCount < ((double) display.getWidth() / (double) columnWidth)) {
                spanCount += 1;
            }

            // Recomputes the width so the columns fill the display exactly; in the 1920-wide case
            // 1920/6 gives 320.
            columnWidth = display.getWidth() / spanCount;

            // Tells RecyclerView that content changes never change its own size, which saves
            // layout passes.
            recyclerView.setHasFixedSize(true);

            switch (layoutStyle) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this, columnWidth, this);
            if (layoutStyle == 1) {
                // Spacing is added only to the grid; the list layout gets no decoration.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate; without it the receiver would stay
        // registered after the activity is destroyed.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Set to 2 before the rationale dialog is shown; the dialog's listener reads it later, when it
     * asks for the permission again.
     */
    int permissionRequestCode;
    private int pendingPosition;

    /**
     * Handles only request code 2: it retries the wallpaper for pendingPosition when the first
     * result is granted. An empty result array or a denial does nothing, and other codes go to the
     * base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setAsWallpaper(pendingPosition);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Lists thumbnails from photo_index_files, read once in the constructor, so its item count is
     * fixed for the adapter's life. Each thumbnail is a square whose side is thumbnailSize.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageCache imageLoader = null;
        Resources resources = null;
        String[] photoFiles = null;
        int photoIndexArrayId = R.array.Gallery102076_photo_index_files;
        private PageSelectionListener clickListener;
        private int thumbnailSize;

        public PhotoAdapter(Context context, int size, PageSelectionListener listener) {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageCache.getInstance(context);
            Resources resources = context.getResources();
            this.resources = resources;
            this.photoFiles = this.resources.getStringArray(photoIndexArrayId);
            this.thumbnailSize = size;
            this.clickListener = listener;
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int index) {
            ThumbnailViewHolder holder = (ThumbnailViewHolder) viewHolder;
            if (holder != null && holder.thumbnail != null) {
                String thumbnailPath = "Gallery102076/gallery_1/" + photoFiles[index];
                ImageLoadTask loadTask = new ImageLoadTask(holder.thumbnail, thumbnailPath);
                holder.thumbnail.setTag(thumbnailPath);
                final BitmapDrawable drawable = imageLoader.loadDrawable(thumbnailPath, loadTask);
                if (drawable != null) {
                    holder.thumbnail.setImageDrawable(drawable);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            // The holder applies the square size and the click and context-menu listeners when it
            // is created, not when it is bound.
            return new ThumbnailViewHolder(view, thumbnailSize, clickListener);
        }

        public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            private PageSelectionListener listener;
            public ThumbnailViewHolder(View view, int size, PageSelectionListener clickListener) {
                super(view);
                listener = clickListener;

                view.setOnClickListener(this);
                // The context menu is attached only when at least one of its actions is enabled;
                // both flags are the outer class's static fields.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = view.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // These parameters apply only if the thumbnail's parent in index_grid_entry is
                    // a LinearLayout.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onClick(final View view) {
                if (listener != null) {
                    // getAdapterPosition returns NO_POSITION (-1) while the item is being removed
                    // or rebound; the value is passed on unchanged.
                    int idx = getAdapterPosition();
                    listener.onItemClick(idx);
                }
            }

            @Override
            public void onCreateContextMenu(final ContextMenu contextMenu, final View view, final ContextMenu.ContextMenuInfo contextMenuInfo) {
                // Group ids 1 and 3, with the position as item id, are what onContextItemSelected
                // decodes to pick the action and the photo.
                final int idx = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    contextMenu.add(1, idx, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    contextMenu.add(3, idx, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Inner and non-static so it can read and clear the activity's wallpaperSetPending flag;
     * onCreate registers it for ACTION_WALLPAPER_CHANGED.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // Shows the toast at most once per pending write, because the flag is cleared right
            // after.
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }
}
