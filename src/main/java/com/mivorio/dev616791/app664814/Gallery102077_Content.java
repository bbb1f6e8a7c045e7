/*
 * Shows a swipeable photo gallery whose pages come from a string array of asset file names, and
 * lets the user toggle captions, share a photo or set it as wallpaper. PhotoPagerAdapter builds
 * one PhotoViewerFragment per entry and keeps weak references to live fragments, so a caption
 * toggle reaches every cached page; captionsVisible is the shared state, saved under
 * "CaptionState" and read back in onCreate and onRestoreInstanceState. Setting a wallpaper first
 * passes through ensureStoragePermission, which reaches setAsWallpaper either at once or through
 * onRequestPermissionsResult. setAsWallpaper either hands off to setAsPicture, which exports the
 * asset to the public Pictures folder and offers it through a set-as chooser, or writes the asset
 * straight to WallpaperManager. Sharing copies the asset into private storage and exposes it
 * through a FileProvider URI.
 */
package com.mivorio.dev616791.app664814;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery102077_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so every instance of this activity shares one helper; it only answers
     * isParentReachable.
     */
    private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    /**
     * Reset to 2 on every ensureStoragePermission call; onRequestPermissionsResult matches the
     * same value 2 to resume setting the wallpaper.
     */
    private int permissionRequestCode;
    int selectedPosition = -1;
    private boolean useIntentIndex = true;
    /**
     * Evaluated once per instance when the activity object is constructed; it gates the wallpaper
     * menu items, the context menu entry and both wallpaper paths.
     */
    private boolean wallpaperEnabled = !BuildCheck.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set true just before this activity writes a wallpaper, and cleared on failure or when the
     * receiver sees the change, so only wallpaper changes started here produce the success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Initial value only; onCreate replaces it with the saved state or captionsEnabled before any
     * page is built.
     */
    private boolean captionsVisible = captionsEnabled;
    private ImageCache imageCache = null;

    private Uri exportPhotoToPictures(int index, boolean wallpaper) {
        String assetPath = getPhotoAssetPath(index);
        Uri destinationUri = null;
        File destinationFile = null;
        if (assetPath != "") {
            Uri sourceUri = Uri.parse(assetPath);
            if (sourceUri != null) {
                String sourceName = sourceUri.getLastPathSegment();
                String extension = sourceName.substring(sourceName.lastIndexOf("."));
                String newName = "";
                if (wallpaper) {
                    if (sourceName == null || "".equals(sourceName)) {
                        newName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        newName = "wallpaper";
                        extension = sourceName.substring(sourceName.lastIndexOf("."));
                    }
                } else if (sourceName == null || "".equals(sourceName)) {
                    newName = "image";
                    extension = ".jpg";
                } else {
                    newName = sourceName;
                }
                File pictureFile = null;
                // From FROYO on, the platform gives the public Pictures directory; on older
                // releases the same path is built by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    pictureFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Oratoria de Impacto");
                } else {
                    pictureFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Oratoria de Impacto");
                }
                // mkdirs also creates any missing parent directories, so the copy below has a
                // folder to write into.
                if (!pictureFile.exists()) {
                    pictureFile.mkdirs();
                }
                String finalPath = pictureFile.getAbsolutePath();
                if (finalPath != null) {
                    finalPath = uniqueFileName(finalPath, newName, extension);
                }
                if (finalPath != null) {
                    destinationUri = Uri.parse(finalPath);
                    if (destinationUri != null) {
                        destinationFile = new File(destinationUri.getPath());
                    }
                }
                // The copy and scan run only when a destination was built. The URI is returned even
                // if the copy failed with an IOException, but the partial file is then deleted.
                if (destinationFile != null) {
                    try {
                        Resources resources = getResources();
                        copyAssetToFile(resources.getAssets().openFd(assetPath), destinationFile);
                        // Asks the media scanner to index the new file, so gallery apps and
                        // MediaStore can see it.
                        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", destinationUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        destinationFile.delete();
                    }
                }
                return destinationUri;
            }
        }
        return null;
    }

    /**
     * Returns the MediaStore content URI for the file, looked up by its path, or inserts a new row
     * when none exists and the file is on disk. Returns null if the file is missing.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        // MediaStore rows are matched on the DATA column, which holds the absolute file path.
        String searchPath = file.getAbsolutePath();
        android.database.Cursor cursor = context.getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { android.provider.MediaStore.Images.ImageColumns._ID }, android.provider.MediaStore.Images.ImageColumns.DATA + "=? ",new String[] { searchPath }, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // Builds the content URI from the row ID; for example, ID 42 gives
                // EXTERNAL_CONTENT_URI followed by "/42".
                int id = cursor.getInt(cursor.getColumnIndex(android.provider.MediaStore.Images.ImageColumns._ID));
                Uri baseUri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                return Uri.withAppendedPath(baseUri, "" + id);
            } else {
                // A new row is inserted only for a file that exists; its only value is the path,
                // and the resolver returns the new row's URI.
                if (file.exists()) {
                    android.content.ContentValues values = new android.content.ContentValues();
                    values.put(android.provider.MediaStore.Images.ImageColumns.DATA, searchPath);
                    return context.getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    return null;
                }
            }
        } finally {
            // The finally block runs on every return path above, so the cursor is closed whether a
            // row was found, inserted or neither.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Finds a free file name in basePath by appending a growing counter before the extension. For
     * example, with "wallpaper" and ".jpg", it tries wallpaper.jpg, then wallpaper1.jpg,
     * wallpaper2.jpg, and so on until one does not exist.
     */
    private static String uniqueFileName(String basePath, String fileName, String extension) {
        String newName = fileName + extension;
        File newPath = new File (basePath, newName);
        int index = 0;
        while (newPath.exists()) {
            index++;
            newName = fileName + index + extension;
            newPath = new File (basePath, newName);
        }
        return "file://" + basePath + File.separator + newName;
    }

    /**
     * Ensures write access to external storage before setting a wallpaper. If access is already
     * granted, setAsWallpaper runs at once for the current page; otherwise the system prompt's
     * answer arrives in onRequestPermissionsResult, which sets the wallpaper only on a grant.
     */
    private void ensureStoragePermission() {
        permissionRequestCode = 2;
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // True when the user has denied the permission before, so the message string is shown
            // first and the request is made only after confirmation.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show a dialog with rationale. After the user
                // confirmation, request the permission.
                showRationaleDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both dialog buttons share this listener; only the positive button leads
                        // to the permission request, and cancel drops the action.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery102077_Content.this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    }
                });
            } else {
                // No dialog needed: request the permission.
                // The callback method is defined below.
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            // Permission already granted: set the wallpaper directly.
            setAsWallpaper(viewPager.getCurrentItem());
        }
    }

    /**
     * Shows or hides captions on the page at position, ignoring positions outside 0..count-1. For
     * example, with 5 pages, onPageScrolled on the last page asks for position 5, and that request
     * is skipped.
     */
    private void setFragmentCaptionState(int position, boolean visible, boolean animate) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            // instantiateItem returns the existing fragment for the position or creates one
            // through getItem, and it also records the fragment in fragmentRefs.
            PhotoViewerFragment currentFragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, position);
            if (currentFragment != null) {
                currentFragment.setCaptionsVisible(visible, animate);
            }
        }
    }

    /**
     * Streams the asset descriptor's bytes into file in 8 KB chunks. Errors are printed and
     * rethrown, so exportPhotoToPictures can delete the partial file.
     */
    private static void copyAssetToFile(android.content.res.AssetFileDescriptor fd, File file) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(fd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown after printing so the caller still sees the failure.
            throw e;
        } finally {
            // Both streams are closed here on success and failure alike; closing the buffered
            // output also flushes its last chunk to disk.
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
     * Positive and negative buttons use the same listener, which tells them apart by the which
     * argument.
     */
    private void showRationaleDialog(String messageString, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setMessage(messageString)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create().show();
    }

    /**
     * Copies the asset into private app storage under a millisecond timestamp name and wraps it in
     * a FileProvider URI with read permission. Returns null on any failure, after printing it and
     * closing the streams that the copy opened.
     */
    private Intent buildShareIntent(int position) {
        if (shareEnabled) {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("image/*");

            String assetPath = getPhotoAssetPath(position);
            // An empty path means the position has no photo, so no intent is built and null is
            // returned.
            if (assetPath != "") {
                String extension = assetPath.substring(assetPath.lastIndexOf("."));
                // The file name is the current time in milliseconds plus the asset's extension,
                // for example 1234567.png for a .png asset.
                String name = System.currentTimeMillis() + extension;
                File targetFile = new File(getFilesDir(),  name);
                InputStream input = null;
                FileOutputStream output = null;
                try {
                    input = getAssets().open(assetPath);
                    byte [] buff = new byte [1024];
                    int len = 0;
                    output = new FileOutputStream(targetFile);
                    // Copies in 1 KB chunks until read returns -1 at end of stream.
                    while ((len = input.read(buff, 0, buff.length)) > 0) {
                        output.write(buff, 0, len);
                    }
                    output.close();
                    input.close();
                    // The authority is the package name plus ".provider"; getFilesDir is used so
                    // the file lives in private storage that the provider can expose.
                    Uri fileUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", targetFile);
                    // Grants the receiving app read access to this one URI, so it can open the
                    // file without any storage permission.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    return shareIntent;
                } catch (Exception e) {
                    // Any failure, including a missing asset or a provider error, ends here, and
                    // the method then returns null.
                    e.printStackTrace();
                    try {
                        if (input != null) {
                            input.close();
                        }
                        if (output != null) {
                            output.close();
                        }
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }

            }
        }
        return null;
    }

    /**
     * Wraps the share intent in a chooser titled with share_using. Returns null when sharing is
     * off or the copy failed, and callers then start nothing.
     */
    private Intent createShareChooser(int position) {
        if (shareEnabled) {
            Intent shareIntent = buildShareIntent(position);
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }     
        }
        return null;
    }

    /**
     * Maps a page index to its asset path, for example entry "a.jpg" to
     * "Gallery102077/gallery_2/a.jpg". Returns "" when the index is out of range or the array
     * entry is empty.
     */
    private String getPhotoAssetPath(int index) {
        String[] paths = getResources().getStringArray(R.array.Gallery102077_photo_files);
        if (index >= 0 && index < paths.length && !"".equals(paths[index])) {
            String path = "Gallery102077/gallery_2/" + paths[index];
            return path;
        }
        return "";
    }

    /**
     * Sets the photo at index as wallpaper when wallpaper support is enabled. On GINGERBREAD and
     * later, or when DialogHelper prefers the chooser, it goes through setAsPicture; otherwise the
     * asset is streamed straight into WallpaperManager.
     */
    private void setAsWallpaper(int index) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || DialogHelper.prefersSetAsChooser()) {
                setAsPicture(index);
            } else {
                String assetPath = getPhotoAssetPath(index);
                if (assetPath != "") {
                    try {
                        // Set before the write, because ACTION_WALLPAPER_CHANGED may reach the
                        // receiver as soon as setStream finishes.
                        wallpaperPending = true;
                        Resources resources = getResources();
                        InputStream inputStream = resources.getAssets().open(assetPath);
                        try {
                            android.app.WallpaperManager.getInstance(this).setStream(inputStream);
                        } finally {
                            // The asset stream is closed even when setStream throws.
                            inputStream.close();
                        }
                        // Logged twice, once with the asset path and once without, under the
                        // activity type "Photo".
                        Analytics.logEvent(getActivityTypeForAnalytics(), "Set as wallpaper", assetPath);
                        Analytics.logEvent(getActivityTypeForAnalytics(), "Set as wallpaper");
                    } catch (java.io.IOException e) {
                        // Cleared so a later wallpaper change made elsewhere does not show the
                        // success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }
    
    /**
     * Exports the photo to the public Pictures folder, resolves its MediaStore URI and opens an
     * ACTION_ATTACH_DATA chooser so the user picks the app that sets it. If no activity can handle
     * the chooser, it shows DialogHelper's fallback dialog when one exists, or else writes the
     * wallpaper directly, as setAsWallpaper does.
     */
    private void setAsPicture(int index) {
        if (wallpaperEnabled) {
            String assetPath = getPhotoAssetPath(index);
            if (assetPath != "") {
                // wallpaperEnabled is passed as the wallpaper flag, so the exported copy is named
                // "wallpaper" plus the source extension.
                Uri sourceUri = exportPhotoToPictures(index, wallpaperEnabled);
                // Receiving apps need a content URI, so the file path is looked up in, or added
                // to, MediaStore.
                Uri mediaLocation = findOrInsertMediaUri(this, new File(sourceUri.getPath()));
                if (mediaLocation != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaLocation, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Grants the chosen app read and write access to the MediaStore URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK starts the chooser in a task of its own.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Analytics.logEvent(getActivityTypeForAnalytics(), "Set picture as", assetPath);
                    Analytics.logEvent(getActivityTypeForAnalytics(), "Set picture as");
                    try {
                        startActivity(chooser);
                        return;
                    } catch (ActivityNotFoundException ex) {
                        // Fall back when no activity handles the set-as chooser
                        if (DialogHelper.hasFallbackDialog()) {
                            DialogHelper.showFallbackDialog(this);
                            return;
                        }
                        try {
                            if (assetPath != "") {
                                try {
                                    // Set before the write so the receiver can show the success
                                    // toast when ACTION_WALLPAPER_CHANGED arrives.
                                    wallpaperPending = true;
                                    Resources resources = getResources();
                                    InputStream inputStream = resources.getAssets().open(assetPath);
                                    try {
                                        android.app.WallpaperManager.getInstance(this).setStream(inputStream);
                                    } finally {
                                        inputStream.close();
                                    }
                                    Analytics.logEvent(getActivityTypeForAnalytics(), "Set as wallpaper", assetPath);
                                    Analytics.logEvent(getActivityTypeForAnalytics(), "Set as wallpaper");
                                } catch (java.io.IOException ex1) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException e) {
                            // Ignore
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * During a swipe, both the current page and the next one are updated without animation, so the
     * incoming page already matches captionsVisible.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        setFragmentCaptionState(position, captionsVisible, false);
        setFragmentCaptionState(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        // The pager's activeView is reset whenever a new page is selected, before the caption
        // state is applied.
        viewPager.activeView = null;
        setFragmentCaptionState(position, captionsVisible, false);
    }
    
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery102077_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Swaps each unpinned detail style for its pinned counterpart; any other style ID passes
     * through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }
        return resId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        String[] classNameList = getResources().getStringArray(R.array.activity_000_classes);
        return classNameList;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared helper with the key "material".
        return navigationHelper.isParentReachable(this, "material");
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
     * Group IDs match those added in onCreateContextMenu: 1 starts the wallpaper flow and 3 opens
     * the share chooser. Group 2 is consumed with no action, and any other group goes to the
     * superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int index = viewPager.getCurrentItem();
        if (index != -1) {
            switch(item.getGroupId()) {
            case 1:
                  if (wallpaperEnabled) {
                        ensureStoragePermission();
                    }
                  return true;
            case 2:
                  return true;
            case 3:
                  if (shareEnabled) {
                        Intent intent = createShareChooser(index);
                        if (intent != null) {
                            startActivity(intent);
                        }
                  }
                  return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery102077_activity_title);
        // A restored bundle without the key falls back to true; a fresh start uses
        // captionsEnabled.
        captionsVisible = (savedInstanceState != null) ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;
        // One cache instance is handed to every fragment that getItem creates.
        imageCache = ImageCache.getInstance(this);
        IntentFilter filter = new IntentFilter(android.content.Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver is active for the
        // activity's whole lifetime.
        registerReceiver(wallpaperReceiver, filter);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        // Converts 16 dp to pixels; for example, at density 2.0 the page margin is 32 px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        // The "index_position" extra chooses the first page without a scroll animation; -1 means
        // the extra is absent, and the pager then stays on page 0.
        if (useIntentIndex) {
            Bundle extras = getIntent().getExtras();

            int targetIndex = -1;
            if (extras != null) {
                targetIndex = extras.getInt("index_position", -1);
            }

            if (targetIndex != -1) {
                viewPager.setCurrentItem(targetIndex, false);
            }
        }
        LinearLayout layout = findViewById(R.id.contentAdLayout);
        // Loads the content ad into contentAdLayout; onDelayedAdLoad repeats the same call later.
        AdLoader.loadAd(this, layout, AdConfig.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        int order = 0;
        if (wallpaperEnabled) {
            menu.add(1, order, order, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, order, order, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                // Show this item always instead of keeping it in the overflow menu
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (item != null) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout layout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, layout, AdConfig.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.share:
            // When sharing fails there is no chooser, and nothing is started.
            Intent chooser = createShareChooser(viewPager.getCurrentItem());
            if (chooser != null) {
                startActivity(chooser);
            }
            return true;
        case R.id.set_as_wallpaper:
            ensureStoragePermission();
            return true;
        // Toggles the shared caption flag. The current page animates; every other fragment still
        // held by a weak reference switches without animation. Pages not cached pick up the new
        // value when getItem builds them.
        case R.id.captions:
            captionsVisible = !captionsVisible;
            int currentPage = viewPager.getCurrentItem();
            setFragmentCaptionState(currentPage, captionsVisible, true);
            for (int index = 0; index < pagerAdapter.getCount(); ++index) {
                Fragment cachedFragment = null;
                WeakReference<Fragment> refFragment = pagerAdapter.fragmentRefs.get(index);
                if (refFragment != null) {
                    cachedFragment = refFragment.get();
                }
                PhotoViewerFragment fragment = (PhotoViewerFragment) cachedFragment;
                if (index != currentPage && fragment != null) {
                    fragment.setCaptionsVisible(captionsVisible, false);
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
        // Matches the request code 2 used by ensureStoragePermission; only a grant continues to
        // setAsWallpaper for the current page.
        case 2: {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // permission was granted, setAsWallpaper
                setAsWallpaper(viewPager.getCurrentItem());
            }
            break;
        }
        default: {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        // Reads the same key that onSaveInstanceState writes, with true as the default.
        if (bundle != null) {
            captionsVisible = bundle.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);

        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
        if (savedInstanceState != null) {
            // Stored under "CaptionState", which onCreate and onRestoreInstanceState read back.
            savedInstanceState.putBoolean("CaptionState", captionsVisible);
        }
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
        setContentView(R.layout.photo_main);
    }

    /**
     * Supplies one PhotoViewerFragment per entry of the photo files array. fragmentRefs maps
     * positions to weak references, so the caption toggle can reach live fragments without keeping
     * destroyed ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
        
        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The reference is only cleared, not removed, so the map keeps one key per position
            // ever shown.
            WeakReference<Fragment> refFragment = fragmentRefs.get(position);
            if (refFragment != null) {
                refFragment.clear();
            }
        }

        @Override
        public int getCount() {
            // Reads the array on every call; the page count is the number of file entries,
            // including empty ones.
            int length = getResources().getStringArray(R.array.Gallery102077_photo_files).length;
            return length;
        }

        @Override
        public Fragment getItem(int position) {
            Resources resources = getResources();
            if (resources != null) {
                // All three arrays are read at the same position, so titles and captions need at
                // least as many entries as files.
                String[] files = resources.getStringArray(R.array.Gallery102077_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery102077_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery102077_photo_captions);
                if (files != null && titles != null && captions != null) {
                    String file = "Gallery102077/gallery_2/" + files[position];
                    String title = titles[position];
                    String caption = captions[position];
                    // The new fragment starts with the current captionsVisible, so pages built
                    // after a toggle already match it.
                    Fragment result = PhotoViewerFragment.newInstance(file, title, caption, captionsVisible, imageCache);
                    return result;
                }
            }
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) obj;
                WeakReference<Fragment> refFragment = fragmentRefs.get(position);
                // Any older reference for this position is cleared before the new one replaces it.
                if (refFragment != null)
                    refFragment.clear();
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return obj;
        }
    }

    /**
     * Reacts to ACTION_WALLPAPER_CHANGED, and shows the success toast only when this activity set
     * wallpaperPending, clearing it so one write gives one toast.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
