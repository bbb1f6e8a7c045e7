/*
 * Shows the bundled asset photos as a grid, where a tap opens a detail screen and a long press
 * opens a menu to set the photo as wallpaper or share it. onCreate sizes square cells from the
 * display and passes them to PhotoAdapter, whose view holders report taps back through
 * onItemClick. The holders also build the context menu, using the adapter position as the item id.
 * onContextItemSelected acts on the menu group. A wallpaper request first passes a
 * storage-permission check, resumed in onRequestPermissionsResult, and then setAsWallpaper either
 * copies the asset to public Pictures and opens a "set as" chooser, or streams it straight into
 * WallpaperManager. wallpaperPending is shared between the direct-write paths and
 * WallpaperReceiver, which shows a success toast only while that flag is set.
 */
package com.mivorio.dev616791.app664814;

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

public class Gallery102077 extends com.mivorio.dev616791.app664814.MivorioActivity implements PageSelectionListener {
	/**
	 * Static so the static nested view holder can read them; they decide whether a context menu is
	 * attached and which entries it gets. wallpaperEnabled is fixed once, when the class loads,
	 * from BuildCheck.
	 */
	private static boolean wallpaperEnabled = !BuildCheck.isWallpaperDisabled();
	private static boolean shareEnabled = true;
	private static MivorioActivity.NavigationHelper helper = new MivorioActivity.NavigationHelper();
	/**
	 * -1 means no theme resolved yet; onCreate fills it only in that case.
	 */
	int themeId = -1;
	private int selectedPosition = -1;
    /**
     * Set just before a direct WallpaperManager write and cleared on failure or when
     * WallpaperReceiver reports the change, so the success toast follows only writes made here.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;

    /**
     * itemWidth and spanCount are computed in onCreate; layoutMode 1 selects a grid and any other
     * value a single-column list.
     */
    private int itemWidth = 0;
    private int spanCount = 0;
    private int layoutMode = 1;


    private Uri copyAssetToPictures(int position, boolean forWallpaper) {
        String assetPath = getPhotoPath(position);
        File destFile = null;
        Uri destUri = null;

        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String documentName = assetUri.getLastPathSegment();

                String extension = documentName;
                // The extension keeps its dot, taken from the last dot: "sunset.jpg" gives ".jpg".
                extension = extension.substring(extension.lastIndexOf("."));
                // For wallpaper use the base name becomes "wallpaper" and the extension is kept,
                // so uniqueFileName yields wallpaper.jpg, then wallpaper1.jpg, and so on.
                if (forWallpaper) {
                    if (documentName != null && !"".equals(documentName)) {
                        extension = documentName.substring(documentName.lastIndexOf("."));
                        documentName = "wallpaper";
                    } else {
                        extension = ".jpg";
                        documentName = "wallpaper";
                    }
                } else {
                    if (documentName == null || "".equals(documentName)) {
                        documentName = "image";
                        extension = ".jpg";
                    }
                }

                File imageDir;
                // FROYO and later use the public Pictures directory API; older builds assemble the
                // same location from the external storage root.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                    imageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Oratoria de Impacto");
                } else {
                    imageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Oratoria de Impacto");
                }
                // mkdirs also creates any missing parent folders.
                if (!imageDir.exists()) imageDir.mkdirs();
                String dirPath = imageDir.getAbsolutePath();
                String imageUri = null;
                if (dirPath != null) {
                    imageUri = uniqueFileName(dirPath, documentName, extension);
                }
                if (imageUri != null) {
                    destUri = Uri.parse(imageUri);
                    if (destUri != null) {
                        destFile = new File(destUri.getPath());
                    }
                }
                if (destFile != null) {
                    AssetFileDescriptor assetDescriptor = null;
                    try {
                        // openFd works only for assets stored uncompressed in the package;
                        // otherwise it throws a FileNotFoundException, which the IOException catch
                        // handles.
                        assetDescriptor = getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(assetDescriptor, destFile);
                        // The scan is sent only after a complete copy, so the media store indexes
                        // a finished file.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // No partial copy is left to be registered and offered.
                        destFile.delete();
                    }
                }
            }
        }
        return destUri;
    }

    /**
     * Finds the MediaStore image row whose DATA column equals the file's absolute path and returns
     * its content Uri. If there is no row and the file exists, it inserts a row holding only DATA
     * and returns the new Uri; otherwise it returns null. The finally block closes the cursor on
     * every return path.
     */
    private static Uri findOrInsertMediaUri(Context context, File theFile) {
        String srcPath = theFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[] { srcPath }, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                // The row id is appended to the images collection Uri, so id 42 gives that
                // collection Uri followed by "/42".
                Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                return uri;
            } else {
                if (theFile.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, srcPath);
                    return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    return null;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static String uniqueFileName(String dirPath, String baseName, String extension) {
        int counter = 0;
        String documentName = baseName + extension;
        File uniqueFile = new File(dirPath, documentName);
        while (uniqueFile.exists()) {
            documentName = baseName + (++counter) + extension;
            uniqueFile = new File(dirPath, documentName);
        }
        return "file://" + dirPath + File.separator + documentName;
    }

    /**
     * Copies in 8 KB chunks. Errors are logged and rethrown so the caller can delete the
     * destination; both streams are closed in the finally block.
     */
    private static void copyAssetToFile(AssetFileDescriptor source, File destination) throws IOException {
        final byte[] BUFFER = new byte[8192];
        InputStream sourceStream = null;
        OutputStream outStream = null;
        try {
            sourceStream = new BufferedInputStream(source.createInputStream());
            outStream = new BufferedOutputStream(new FileOutputStream(destination));
            // read returns -1 at end of stream; only n bytes are written because the last chunk is
            // usually shorter than the buffer.
            for (int n; (n = sourceStream.read(BUFFER)) != -1; ) {
                outStream.write(BUFFER, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (sourceStream != null) sourceStream.close();
                if (outStream != null) outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a grid position to an asset path through the photo_files array; an empty entry gives
     * "", which callers treat as no photo. PhotoAdapter indexes a different array (index_files) by
     * the same position, so both arrays must keep the same order and length.
     */
    private String getPhotoPath(int position) {
        String [] paths = getResources().getStringArray(R.array.Gallery102077_photo_files);
        String path = "";
        if (!"".equals(paths[position])) {
            // An entry "a.jpg" becomes "Gallery102077/gallery_2/a.jpg", relative to the assets
            // root.
            path = "Gallery102077/gallery_2" + "/" + paths[position];
        }
        return path;
    }

    /**
     * On GINGERBREAD and later, or when DialogHelper prefers it, this delegates to the
     * setPictureAs chooser; otherwise it streams the asset straight into WallpaperManager. It does
     * nothing when wallpaperEnabled is false.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD || DialogHelper.prefersSetAsChooser()) {
                setPictureAs(position);
            } else {
                String path = getPhotoPath(position);
                if (path != "") {
                    try {
                        // Set before setStream so that the WALLPAPER_CHANGED broadcast caused by
                        // this write finds it true; the IOException branch clears it so no success
                        // toast appears.
                        wallpaperPending = true;
                        InputStream imageInputStream = getResources().getAssets().open(path);
                        try {
                            WallpaperManager.getInstance(this).setStream(imageInputStream);
                        } finally {
                            // Closing in finally releases the asset stream whether setStream
                            // returns or throws.
                            imageInputStream.close();
                        }
                        getActivityTitleForAnalytics();
                        Analytics.logEvent("Photo", "Set as wallpaper", path);
                        Analytics.logEvent("Photo", "Set as wallpaper");
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Copies the asset into Pictures, resolves a MediaStore content Uri for it and offers it
     * through an ACTION_ATTACH_DATA chooser with read and write grants. If no activity can take
     * the chooser, it shows DialogHelper's fallback dialog when one exists. Otherwise it writes
     * the wallpaper directly, as setAsWallpaper does on older builds.
     */
    private void setPictureAs(int position) {
        if (wallpaperEnabled) {
            String path = getPhotoPath(position);
            if (path != "") {
                // wallpaperEnabled is always true inside this branch, so the copy is named as a
                // wallpaper.
                Uri photoUri = copyAssetToPictures(position, wallpaperEnabled);
                Uri uri = findOrInsertMediaUri(this, new File(photoUri.getPath()));
                if (uri != null) {
                    Intent startIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    startIntent.setDataAndType(uri, "image/*");
                    startIntent.putExtra("mimeType", "image/*");
                    startIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(startIntent, getString(R.string.set_as_chooser_title));
                    // FLAG_ACTIVITY_NEW_TASK starts the chooser in a new task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    Analytics.logEvent("Photo", "Set picture as", path);
                    Analytics.logEvent("Photo", "Set picture as");
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        if (DialogHelper.hasFallbackDialog()) {
                            DialogHelper.showFallbackDialog(this);
                        } else {
                            // nothing can handle the chooser, so set the wallpaper directly
                            try {
                                // Only this fallback sets wallpaperPending; the chooser path
                                // leaves it false, so WallpaperReceiver shows no toast for changes
                                // made through the chosen app.
                                try {
                                    wallpaperPending = true;
                                    InputStream imageInputStream = getResources().getAssets().open(path);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(imageInputStream);
                                    } finally {
                                        imageInputStream.close();
                                    }
                                    getActivityTitleForAnalytics();
                                    Analytics.logEvent("Photo", "Set as wallpaper", path);
                                    Analytics.logEvent("Photo", "Set as wallpaper");
                                } catch (IOException e1) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            } catch (NullPointerException e1) {
                                // ignored
                            }
                        }
                    }
                }
            }
        }
    }




    /**
     * Opens Gallery102077_Content, resolved by name at run time, for the tapped position. If that
     * class cannot be loaded, the tap does nothing.
     */
    @Override
    public final void onItemClick(int position) {
        try {
            Class<?> theClass = Class.forName("com.mivorio.dev616791.app664814.Gallery102077_Content");
            Intent intent = new Intent(this, theClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // position of the tapped item in the grid
            intent.putExtra("index_position", position);
            com.mivorio.dev616791.app664814.ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
            // do nothing
        }
    }



    /**
     * An inner class, so it reads and clears the enclosing activity's wallpaperPending. Any
     * WALLPAPER_CHANGED broadcast that arrives while the flag is set counts, whatever caused it.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }



    /**
     * Supplies one cell per entry of the index_files array. Cells are bound to thumbnails through
     * ImageCache, and each holder gets a fixed square size and the shared click listener.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
        private ImageCache imageLoader = null;
        Resources resources;
        int indexArrayRes = R.array.Gallery102077_photo_index_files;
        String[] photoFiles;
        private final LayoutInflater inflater;
        private PageSelectionListener clickListener;
        private int itemWidth;

        public PhotoAdapter(Context context, int itemWidth, PageSelectionListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            // The array is read once here, so the item count stays fixed for the adapter's
            // lifetime.
            photoFiles = resources.getStringArray(indexArrayRes);
            this.itemWidth = itemWidth;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(PhotoViewHolder holder, int position) {
            if (holder != null && holder.thumbnail != null) {
                // Thumbnails come from the index_files entry under the same asset folder that
                // getPhotoPath uses.
                String path = "Gallery102077/gallery_2" + "/" + photoFiles[position];
                ImageLoadTask task = new ImageLoadTask(holder.thumbnail, path);
                // The path stays as the view's tag while the task loads it. It is cleared when
                // ImageCache returns a drawable at once, and a null drawable leaves the tag and
                // the image to the task.
                holder.thumbnail.setTag(path);
                BitmapDrawable drawable = imageLoader.loadDrawable(path, task);
                if (drawable != null) {
                    holder.thumbnail.setImageDrawable(drawable);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, itemWidth, clickListener);
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PageSelectionListener listener;

            public PhotoViewHolder(View view, int itemWidth, PageSelectionListener listener) {
                super(view);
                this.listener = listener;
                view.setOnClickListener(this);
                // The listener is attached only when at least one menu entry would be offered, so
                // no menu appears with only a header.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // LinearLayout params assume the thumbnail's parent in index_grid_entry is a
                    // LinearLayout; equal width and height make each cell square.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, itemWidth);
                    thumbnail.setLayoutParams(lp);
                }
            }

            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    // getAdapterPosition can be NO_POSITION (-1) while the layout is changing; it
                    // is passed on unchecked.
                    final int position = getAdapterPosition();
                    listener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The menu item id carries the adapter position and the group id carries the
                // action (1 wallpaper, 3 share); onContextItemSelected decodes both.
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                // group 1: set as wallpaper
                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                // group 3: share via SEND
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }


    /**
     * These carry state across the asynchronous permission request: the position is remembered
     * here until onRequestPermissionsResult resumes the wallpaper action.
     */
    int permissionRequestCode;
    private int pendingPosition;


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position stored by onCreateContextMenu.
        int position = item.getItemId();
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }
        switch(item.getGroupId())
        {
            case 1: {
                if (wallpaperEnabled) {
                    // the image is written to shared storage, which needs the storage permission
                    permissionRequestCode = 2;
                    this.pendingPosition = position;
                    // If the permission is already granted, the wallpaper is set at once.
                    // Otherwise a rationale dialog is shown when the system asks for one, or else
                    // the request goes out directly; both requests return through
                    // onRequestPermissionsResult.
                    if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    // The negative button only dismisses the dialog, so no request
                                    // is made and no wallpaper is set.
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery102077.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, permissionRequestCode);
                                    }
                                }
                            };
                            new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                        } else {
                            // Request code 2 must stay equal to permissionRequestCode and to the
                            // case in onRequestPermissionsResult, or the granted permission will not
                            // continue to setting the wallpaper.
                            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
                        }
                    } else {
                        setAsWallpaper(this.pendingPosition);
                    }
                }
                break;
            }
            case 2: {
                // Group 2 is consumed with no action; the holder never adds items to it.
                break;
            }
            case 3: {
                Intent intent = null;
                if (shareEnabled) {
                    // A null intent, when sharing is off or the position has no photo, means
                    // nothing is started.
                    intent = getShareableIntent(position);
                }
                if (intent != null) {
                    startActivity(intent);
                }
                break;
            }
            default: {
                return super.onContextItemSelected(item);
            }
        }
        return true;
    }


    /**
     * Builds an ACTION_SEND chooser whose EXTRA_STREAM is a content Uri of the app's asset
     * provider with the asset path appended. The type is always image/jpeg whatever the file's
     * extension. Returns null when sharing is off or the position has no photo.
     */
    private Intent getShareableIntent(int position) {
        Intent sendIntent = null;
        if (shareEnabled) {
            sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("image/jpeg");

            String shareFile = getPhotoPath(position);
            if (shareFile != "") {
                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev616791.app664814.provider.FileAssetProvider/" + shareFile));
                sendIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
            } else {
                sendIntent = null;
            }
        }
        return sendIntent;
    }


    @Override
    protected boolean isDetailActivity() {
        return false;
    }


    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }


    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery102077_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected boolean isParentReachable() {
        // The check is delegated to the shared NavigationHelper, passing "material".
        return helper.isParentReachable(this, "material");
    }


    @Override
    public String[] getParentClassNamesArray() {
        // The class names of parent activities come from a string-array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered at creation so wallpaper changes reach the receiver for the activity's whole
        // lifetime; onDestroy unregisters it.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (themeId == -1) {
            themeId = ThemeResolver.resolveTheme(this);
        }

        setToolbarTitle(R.string.Gallery102077_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            int displayWidth;
            int displayHeight;
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            displayWidth = display.getWidth();
            displayHeight = display.getHeight();

            // For a 1080x1920 display, the width is min(360, 640) = 360 and the span is 1080/360 =
            // 3 with no remainder. For 1000x1500, the width is min(333, 500) = 333 and 1000/333 =
            // 3, but 3 is less than 3.003, so the span rounds up to 4.
            itemWidth = Math.min(displayWidth / 3, displayHeight / 3);
            spanCount = displayWidth / itemWidth;
            if (spanCount < (double)displayWidth / (double)itemWidth) {
                spanCount++;
            }
            // The width is recomputed from the final span, so 1000/4 = 250; the cells fill the
            // width, and integer division drops any leftover pixels.
            itemWidth = display.getWidth() / spanCount;


            // Tells RecyclerView that adapter changes do not alter its own size.
            recyclerView.setHasFixedSize(true);

            switch (layoutMode)
            {
                case 1: {
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                }
                case 0: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
                default: {
                    layoutManager = new LinearLayoutManager(this);
                }
            }
            recyclerView.setLayoutManager(layoutManager);


            adapter = new PhotoAdapter(this, itemWidth, this);
            if (layoutMode == 1) {
                // Spacing is added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4));
            }

            recyclerView.setAdapter(adapter);
        }

        // Loads an ad into contentAdLayout; onDelayedAdLoad repeats the same call later.
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout);
    }






    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 matches both request calls in onContextItemSelected. Only the first result is
        // read because a single permission is requested. A denial or empty results, as when the
        // request is cancelled, leaves the wallpaper unset.
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            }
        }
    }

}
