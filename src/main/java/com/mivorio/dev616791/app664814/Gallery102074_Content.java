/*
 * Shows a swipeable full-screen photo gallery whose pages come from the photo file, title and
 * caption string arrays, with each page a PhotoViewerFragment for an asset under
 * "Gallery102074/gallery_0/". A single captionsVisible flag is pushed into fragments as pages
 * scroll, are selected or are toggled from the menu, and it is kept across instance state under
 * "CaptionState". The wallpaper action, from the options or context menu, passes through the
 * storage permission check to setWallpaper. That either streams the asset to WallpaperManager or
 * copies it into Pictures, resolves a MediaStore URI and offers a "set as" chooser. Sharing copies
 * the asset into the app's files directory and sends it through a provider URI, while a receiver
 * registered in onCreate and unregistered in onDestroy reports wallpaper changes this activity
 * started.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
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

public class Gallery102074_Content
        extends MivorioActivity
        implements
        ViewPager.OnPageChangeListener {

    /**
     * Static, so every instance shares one helper; isParentReachable is its only user here.
     */
    private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();

    /**
     * Inner rather than static so it can read and clear the activity's wallpaperChangePending.
     * Only the direct setStream paths set that flag, so a wallpaper change that arrives later
     * without it produces no toast.
     */
    final class WallpaperChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperChangePending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperChangePending = false;
            }
        }
    }

    /**
     * Builds one PhotoViewerFragment per entry of the photo file array. fragmentRefs lets the
     * caption toggle reach live pages other than the current one, which the base adapter does not
     * expose.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Weak references keep this map from holding fragments the pager has dropped. Entries are
         * cleared but never removed, so a key may map to a reference whose get() returns null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null when resources are unavailable. Titles and captions are indexed by the
            // same position as the file names, so those two arrays must be at least as long as the
            // file array that getCount uses.
            Fragment fragment = null;
            Resources res = getResources();
            if (res != null) {
                String[] photoFiles = res.getStringArray(R.array.Gallery102074_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery102074_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery102074_photo_captions);
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    // The new page starts with the activity's current caption state. photoHelper
                    // is set in onCreate before the adapter is attached, so it is in place by the
                    // time any page is built.
                    fragment = PhotoViewerFragment.newInstance("Gallery102074/gallery_0/" + photoFiles[position], photoTitles[position], photoCaptions[position],
                            captionsVisible, photoHelper);
                }
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // get the fragment instance correctly using super.instantiateItem(container, position)
            Object fragment = super.instantiateItem(container, position);
            if (fragment != null) {
                // The cast holds because getItem only ever builds PhotoViewerFragment instances.
                PhotoViewerFragment frag = (PhotoViewerFragment) fragment;
                // put the item in the fragmentRefs map
                WeakReference<Fragment> oldRef = fragmentRefs.get(position);
                // Clearing the previous reference first means a stale fragment for this position
                // can no longer be reached through the map.
                if (oldRef != null) oldRef.clear();
                fragmentRefs.put(position, new WeakReference<Fragment>(frag));
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // clear the reference kept in the fragmentRefs map
            WeakReference<Fragment> oldRef = fragmentRefs.get(position);
            // The key stays in the map with an emptied reference, which the caption toggle treats
            // as no fragment.
            if (oldRef != null) oldRef.clear();
        }

        @Override
        public int getCount() {
            // Re-read from resources on every call. Blank entries are counted too;
            // getPhotoAssetPath turns them into "", so actions on those pages do nothing.
            return getResources().getStringArray(R.array.Gallery102074_photo_files).length;
        }
    }

    int selectedIndex = -1;
    Gallery102074_Content.PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    private boolean restorePositionFromIntent = true; // make false to ignore selected index from intent
    /**
     * Set to 2 by requestStoragePermission so the rationale dialog's listener, which runs later,
     * sends the same code that onRequestPermissionsResult tests for.
     */
    private int permissionRequestCode;
    /**
     * Evaluated once when the activity object is built and not changed afterwards in this code.
     */
    private boolean wallpaperEnabled = !BuildCheck.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver();
    /**
     * True only between the start of a direct setStream call and either its IOException or the
     * next wallpaper-changed broadcast.
     */
    private boolean wallpaperChangePending = false;
    /**
     * Copies captionsEnabled at construction; onCreate then replaces it with the saved value when
     * a bundle exists.
     */
    private boolean captionsVisible = captionsEnabled;
    private ImageCache photoHelper = null;

    /**
     * Copies the photo at the index from assets into the shared Pictures subfolder under a free
     * name, asks the media scanner to index it, and returns its file URI. When forWallpaper is
     * true the base name is "wallpaper" and the asset's extension is kept. Returns null when the
     * index has no asset path.
     */
    private Uri saveToPictures(int index, boolean forWallpaper) {
        String photoAssetPath = getPhotoAssetPath(index);
        Uri uri;
        if (photoAssetPath != "" && (uri = Uri.parse(photoAssetPath)) != null) {
            File file = null;
            String lastPathSegment = uri.getLastPathSegment();
            // The extension keeps its dot: "cat.jpg" gives ".jpg".
            String extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
            String baseName = lastPathSegment;
            // The only caller passes wallpaperEnabled, after setAsPicture has checked it is true,
            // so this branch is the one taken. "cat.jpg" is then saved as "wallpaper.jpg", or as
            // "wallpaper1.jpg" when that name is taken.
            if (forWallpaper){
                if (lastPathSegment != null && !"".equals(lastPathSegment)) {
                    extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                    baseName = "wallpaper";
                }else{
                    extension = ".jpg";
                    baseName = "wallpaper";
                }
            }else{
                if (lastPathSegment == null || "".equals(lastPathSegment)) {
                    extension = ".jpg";
                    baseName = "image";
                }
            }
            File pictureDir;
            // The public Pictures directory API exists from API 8; older builds assemble the same
            // path from the storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                pictureDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Oratoria de Impacto");
            } else {
                pictureDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Oratoria de Impacto");
            }
            // The result of mkdirs is not checked. If the folder cannot be made, opening the
            // output file throws and the catch below handles it.
            if (!pictureDir.exists()) {
                pictureDir.mkdirs();
            }
            String uniqueFileUri = pictureDir.getAbsolutePath();
            if (uniqueFileUri != null) {
                uniqueFileUri = uniqueFileUri(uniqueFileUri, baseName, extension);
            }
            if (uniqueFileUri != null) {
                uri = Uri.parse(uniqueFileUri);
                if (uri != null) {
                    file = new File(uri.getPath());
                }
            } else{
                uri = null;
            }
            // When the copy fails, the stack trace is printed and the partial file is deleted. The
            // URI is still returned, and the caller finds neither a row nor a file for it.
            if (file != null) {
                try {
                    // openFd works only for assets stored uncompressed in the package. A
                    // compressed asset throws FileNotFoundException, which is an IOException and
                    // lands in the catch.
                    AssetFileDescriptor openFd = getResources().getAssets().openFd(photoAssetPath);
                    copyAssetToFile(openFd, file);
                    // Scanning runs asynchronously, so the MediaStore row may not exist yet when
                    // getMediaStoreUri runs right afterwards; that method then inserts the row
                    // itself.
                    sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
                } catch (IOException e) {
                    e.printStackTrace();
                    file.delete();
                }
            }
            return uri;
        }
        return null;
    }

    /**
     * Looks up the image row whose _data column equals the file's absolute path and returns the
     * images content URI with that _id appended, for example _id 42 gives ".../images/media/42".
     * With no row it inserts one, but only if the file exists; otherwise it returns null.
     */
    private static Uri getMediaStoreUri(Context context, File file) {
        String absolutePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
        try {
            if (cursor == null || !cursor.moveToFirst()) {
                if (!file.exists()) {
                    return null;
                }
                ContentValues contentValues = new ContentValues();
                contentValues.put("_data", absolutePath);
                // The resolver's insert result is returned as is and may be null, which
                // setAsPicture treats as nothing to offer.
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            }
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns a file URI under dirPath for the name baseName + extension, counting up until the
     * name is free. Example: if "wallpaper.jpg" and "wallpaper1.jpg" exist, the result ends in
     * "wallpaper2.jpg". The counter goes between the base name and the extension.
     */
    private static String uniqueFileUri(String dirPath, String baseName, String extension) {
        String fileName = baseName + extension;
        File file = new File(dirPath, fileName);
        int i = 0;
        while (file.exists()) {
            i++;
            fileName = baseName + i + extension;
            file = new File(dirPath, fileName);
        }
        return "file://" + dirPath + File.separator + fileName;
    }

    /**
     * Writing to the shared Pictures folder needs WRITE_EXTERNAL_STORAGE. The wallpaper action
     * runs here at once only when the permission is already granted. Otherwise it runs from
     * onRequestPermissionsResult under request code 2.
     */
    private void requestStoragePermission() {
        // Recorded before any branch, so the dialog callback and the direct request both send the
        // same code.
        this.permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            // This is true when the user denied the permission before without choosing never to be
            // asked again, so the reason is shown first.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel dismisses the dialog without requesting anything.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery102074_Content.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery102074_Content.this.permissionRequestCode);
                        }
                    }
                });
                return;
            }
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
            return;
        }
        // Uses the page that is current at this moment, as onRequestPermissionsResult does after a
        // grant.
        setWallpaper(this.pager.getCurrentItem());
    }

    /**
     * Applies caption visibility to the fragment at this page. animate is passed on as the
     * fragment's second argument, which is true only for the toggle from the options menu.
     * Indexes outside the adapter range are ignored, so callers may pass position + 1 on the last
     * page.
     */
    private void setFragmentCaptionState(int position, boolean visible, boolean animate) {
        if (position >= 0 && position < this.pagerAdapter.getCount()) {
            // instantiateItem returns the fragment already held for this position or builds one
            // with getItem. In either case the override above records it in fragmentRefs.
            PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.pager, position);
            if (photoViewerFragment != null) {
                photoViewerFragment.setCaptionsVisible(visible, animate);
            }
        }
    }

    /**
     * Copies in 8192-byte chunks until read returns -1, reading only the asset's own range through
     * the descriptor's stream. On any failure it closes what was opened and rethrows. An
     * IOException raised while closing replaces the original failure.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
        } catch (Throwable th) {
            if (th instanceof IOException) {
                th.printStackTrace();
            }
            // close whatever was opened, then pass the original failure on
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
            // Rethrowing a caught Throwable compiles because th is effectively final and the try
            // body can only throw IOException or unchecked exceptions.
            throw th;
        }
        try {
            // Closing the buffered output writes out its last partial buffer. A failure here still
            // propagates, so saveToPictures deletes the file.
            inputStream.close();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    private void showPermissionRationale(String message, DialogInterface.OnClickListener onClickListener) {
        // The same listener serves both buttons; it tells them apart by the which argument.
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
    }

    /**
     * Copies the asset into the app's private files directory under a millisecond timestamp plus
     * the asset's extension, for example ".png". It then wraps the file in a provider URI whose
     * authority is the package name plus ".provider". Returns null when sharing is off, the index
     * has no asset, or the copy fails.
     */
    private Intent createShareIntent(int index) {
        Intent intent = null;
        if (shareEnabled) {
            Intent shareIntent = new Intent("android.intent.action.SEND");
            shareIntent.setType("image/*");
            String photoAssetPath = getPhotoAssetPath(index);
            if (photoAssetPath != "") {
                String extension = photoAssetPath.substring(photoAssetPath.lastIndexOf("."));
                String fileName = System.currentTimeMillis() + extension;
                File file = new File(getFilesDir(), fileName);
                InputStream in = null;
                OutputStream fileOutputStream = null;
                try {
                    in = getAssets().open(photoAssetPath);
                    byte[] buffer = new byte[1024];
                    fileOutputStream = new FileOutputStream(file);
                    while (true) {
                        int read = in.read(buffer, 0, 1024);
                        // Copying stops once read returns -1 at the end of the asset, or returns
                        // 0.
                        if (read <= 0) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                    // Both streams are closed before the URI is built, so the file is complete
                    // when a receiving app opens it.
                    fileOutputStream.close();
                    in.close();
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() +  ".provider", file);
                    // The read grant lets the receiving app open the content URI without any
                    // storage permission of its own.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra("android.intent.extra.STREAM", uri);
                    intent = shareIntent;
                } catch (Exception e) {
                    // The copy failed: report it, and close whatever it opened.
                    e.printStackTrace();
                    try {
                        if (in != null) {
                            in.close();
                        }
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
        return intent;
    }

    /**
     * Returns null in the same cases as createShareIntent; both callers check for null before
     * calling startActivity.
     */
    private Intent createShareChooser(int index) {
        if (shareEnabled) {
            Intent shareIntent = createShareIntent(index);
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    private String getPhotoAssetPath(int index) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery102074_photo_files);
        // Returns "" for index -1, index equal to the array length, or a blank entry. Otherwise it
        // returns the entry with the gallery folder prefix, so "a.jpg" becomes
        // "Gallery102074/gallery_0/a.jpg".
        return (index < 0 || index >= photoFiles.length || "".equals(photoFiles[index])) ? "" : "Gallery102074/gallery_0/" + photoFiles[index];
    }

    /**
     * Before API 9, and when DialogHelper does not prefer the "set as" chooser, the asset is
     * streamed straight to WallpaperManager. Otherwise the user is offered a "set as" chooser.
     */
    private void setWallpaper(int index) {
        if (wallpaperEnabled) {
            // SDK_INT below 9 means a build older than Gingerbread. The direct path needs both
            // that and no preference for the chooser.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !DialogHelper.prefersSetAsChooser()) {
                String photoAssetPath = getPhotoAssetPath(index);
                if (photoAssetPath != "") {
                    try {
                        // Set before setStream so the wallpaper-changed broadcast, if it arrives,
                        // finds the flag and shows the success toast.
                        this.wallpaperChangePending = true;
                        InputStream in = getResources().getAssets().open(photoAssetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(in);
                        } finally {
                            in.close();
                        }
                        // The returned title is discarded; the events below are logged under the
                        // fixed category "Photo".
                        getActivityTitleForAnalytics();
                        // Two events are logged: one labelled with the asset path and one without
                        // a label.
                        Analytics.logEvent("Photo", "Set as wallpaper", photoAssetPath);
                        Analytics.logEvent("Photo", "Set as wallpaper");
                    } catch (IOException e) {
                        this.wallpaperChangePending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                setAsPicture(index);
            }
        }
    }

    /**
     * Saves the photo into Pictures, resolves its MediaStore content URI, and offers ATTACH_DATA
     * through a chooser so the user picks the app that applies it. When no activity can take the
     * chooser, it falls back to a dialog or to a direct setStream.
     */
    private void setAsPicture(int index) {
        if (wallpaperEnabled) {
            String photoAssetPath = getPhotoAssetPath(index);
            if (photoAssetPath != "") {
                // saveToPictures returns null only for an empty asset path, which the check above
                // has already excluded here.
                Uri mediaStoreUri = getMediaStoreUri(this, new File(saveToPictures(index, wallpaperEnabled).getPath()));
                if (mediaStoreUri != null) {
                    Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                    intent.setDataAndType(mediaStoreUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Both grants go to whichever app the user picks, so it can read the image
                    // row.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK starts the chooser in a task of its own.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    Analytics.logEvent("Photo", "Set picture as", photoAssetPath);
                    Analytics.logEvent("Photo", "Set picture as");
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // A fallback dialog, when DialogHelper has one, takes the place of the
                        // direct wallpaper write below.
                        if (DialogHelper.hasFallbackDialog()) {
                            DialogHelper.showFallbackDialog(this);
                            return;
                        }
                        try {
                            if (photoAssetPath != "") {
                                try {
                                    // This fallback repeats setWallpaper's direct path, including
                                    // the pending flag that lets the receiver show its toast.
                                    this.wallpaperChangePending = true;
                                    InputStream in = getResources().getAssets().open(photoAssetPath);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(in);
                                    } finally {
                                        in.close();
                                    }
                                    getActivityTitleForAnalytics();
                                    Analytics.logEvent("Photo", "Set as wallpaper", photoAssetPath);
                                    Analytics.logEvent("Photo", "Set as wallpaper");
                                } catch (IOException e2) {
                                    this.wallpaperChangePending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException e3) {
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While a drag is in progress both the page at position and the next one are on screen, so
        // both get the state. On the last page position + 1 falls outside the range check and is
        // ignored.
        setFragmentCaptionState(position, this.captionsVisible, false);
        setFragmentCaptionState(position + 1, this.captionsVisible, false);
    }

    @Override
    public void onPageSelected(int position) {
        // The pager's active view is reset before the newly selected page's caption state is applied.
        pager.activeView = null;
        // No animation is used here; only the options-menu toggle animates captions.
        setFragmentCaptionState(position, captionsVisible, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery102074_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        // Each of the two unpinned detail styles maps to its pinned counterpart, and any other
        // style id passes through unchanged.
        int detailOverridesResId = super.getDetailOverridesResId();
        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            detailOverridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
            detailOverridesResId = R.style.DetailOverrides_PinnedNoImage;
        }
        return detailOverridesResId;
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
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // The "material" argument is passed to the shared helper exactly as written.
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

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        int currentItem = this.pager.getCurrentItem();
        // Only a current item of -1 goes to the base handler; any real page index takes the switch
        // below.
        if (currentItem == -1) {
            return super.onContextItemSelected(menuItem);
        }
        // The group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share.
        // Group 2 is never added there but is consumed. Handled groups return true even when
        // nothing was started.
        switch (menuItem.getGroupId()) {
            case 1:
                if (this.wallpaperEnabled) {
                    requestStoragePermission();
                    break;
                }
                break;
            case 2:
                break;
            case 3:
                if (this.shareEnabled) {
                    Intent shareChooser = createShareChooser(currentItem);
                    if (shareChooser != null) {
                        startActivity(shareChooser);
                        break;
                    }
                }
                break;
            default:
                return super.onContextItemSelected(menuItem);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setToolbarTitle(R.string.Gallery102074_activity_title);
        int index = -1;
        // A saved bundle wins, and a bundle without the key gives true. A fresh start uses
        // captionsEnabled.
        this.captionsVisible = bundle != null ? bundle.getBoolean("CaptionState", true) : this.captionsEnabled;
        this.photoHelper = ImageCache.getInstance(this);
        // The receiver must stay registered until onDestroy unregisters it. Registering it twice,
        // or removing it elsewhere, would break that pairing.
        registerReceiver(this.wallpaperChangedReceiver, new IntentFilter("android.intent.action.WALLPAPER_CHANGED"));
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = findViewById(R.id.pager);
        // Converts 16 dp to pixels for the gap between pages: at density 2.0 this is 32 px after
        // the int cast.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        // The adapter has to be attached before setCurrentItem below, or there would be no pages
        // to move to.
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        if (this.restorePositionFromIntent) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                index = extras.getInt("index_position", -1);
            }
            if (index != -1) {
                // The index comes from the "index_position" extra, and false jumps there without a
                // scroll animation. ViewPager clamps an out-of-range index to the first or last
                // page.
                this.pager.setCurrentItem(index, false);
            }
        }
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            // The first argument is the group id that onContextItemSelected switches on; item id
            // and order are both 0.
            contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsEnabled) {
                // captionsEnabled and wallpaperEnabled decide which inflated items survive, so a
                // disabled action is never offered.
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareEnabled) {
            // Added in code with R.id.share so onOptionsItemSelected can match it, and shown as an
            // action in the bar.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onCreate.
        unregisterReceiver(this.wallpaperChangedReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.captions:
                // The current page animates its change. Other live pages, reached through
                // fragmentRefs, switch without animation, and emptied references are skipped.
                this.captionsVisible = !this.captionsVisible;
                int currentItem = this.pager.getCurrentItem();
                setFragmentCaptionState(currentItem, this.captionsVisible, true);
                for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                    Fragment fragment = null;
                    WeakReference<Fragment> weakReference = this.pagerAdapter.fragmentRefs.get(i);
                    if (weakReference != null) {
                        fragment = weakReference.get();
                    }
                    PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) fragment;
                    if (i != currentItem && photoViewerFragment != null) {
                        photoViewerFragment.setCaptionsVisible(this.captionsVisible, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                // The menu action takes the same permission path as the context menu entry.
                requestStoragePermission();
                return true;
            case R.id.share:
                Intent shareChooser = createShareChooser(this.pager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 2 belongs to the wallpaper request. An empty result array, as when the request
        // is interrupted, or a denial does nothing.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {

        } else {
            setWallpaper(this.pager.getCurrentItem());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        if (bundle != null) {
            // onCreate has already read this key, so repeating it here with the same default
            // leaves the value unchanged.
            this.captionsVisible = bundle.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle != null) {
            // This value is the one that onCreate and onRestoreInstanceState read back later.
            bundle.putBoolean("CaptionState", this.captionsVisible);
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
        // The layout has to contain the R.id.pager view, which onCreate assigns to a
        // PhotoViewPager field, and R.id.contentAdLayout, which the ad loading uses.
        setContentView(R.layout.photo_main);
    }
}
