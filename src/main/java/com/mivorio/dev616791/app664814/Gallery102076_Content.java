/*
 * Shows the gallery's photos in a swipeable pager with one PhotoViewerFragment per entry in the
 * photo resource arrays, and lets the user toggle captions, share a photo or set it as wallpaper.
 * Each action starts from a page index, which getPhotoAssetPath turns into an asset path. Sharing
 * copies that asset into private storage and exposes it through the file provider. Setting a
 * wallpaper first checks the storage permission, then either exports the photo, registers it with
 * the media store and offers a "set as" chooser, or streams the asset straight into
 * WallpaperManager. The wallpaperPending flag is shared with the wallpaper-changed receiver, which
 * shows a success toast. The caption state is saved in the instance bundle and pushed to live
 * fragments through the adapter's weak references.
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

public class Gallery102076_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
   /**
    * One helper is shared by every instance; it is created in the static block and used only by
    * isParentReachable.
    */
   private static MivorioActivity.NavigationHelper parentChecker;
   /**
    * The field is final so that the same receiver object registered in onCreate is the one
    * unregistered in onDestroy.
    */
   private final BroadcastReceiver wallpaperReceiver = new Gallery102076_Content.WallpaperChangedReceiver();
   private boolean captionsEnabled = true;
   /**
    * This is the current caption toggle, as opposed to captionsEnabled, which decides whether the
    * toggle exists at all. It is saved and restored under the "CaptionState" key.
    */
   private boolean captionsShown;
   Gallery102076_Content.PhotoPagerAdapter pagerAdapter;
   PhotoViewPager pager;
   int currentIndex = -1;
   /**
    * This gates whether onCreate reads the "index_position" extra to pick the starting page.
    */
   private boolean openAtIndex = true;
   /**
    * This is evaluated once per instance. When false, the wallpaper menu items are removed and
    * setAsWallpaper and setAsPicture do nothing.
    */
   private boolean wallpaperEnabled = !BuildCheck.isWallpaperDisabled();
   /**
    * Set to true just before a wallpaper stream is written and cleared on failure or by the
    * receiver, so the success toast appears only for wallpaper changes started here.
    */
   private boolean wallpaperPending;
   private boolean shareEnabled = true;
   /**
    * Holds the code the rationale dialog passes to requestPermissions. It is set to 2, which
    * matches the case handled in onRequestPermissionsResult.
    */
   private int permissionRequestCode;
   /**
    * Stays null until onCreate fetches the shared instance. getItem hands it to every fragment it
    * creates.
    */
   private ImageCache imageCache = null;

   static {
      parentChecker = new MivorioActivity.NavigationHelper();
   }

   public Gallery102076_Content() {
      this.captionsShown = this.captionsEnabled;
   }

   /**
    * Looks up an existing media store row whose "_data" column equals the file's absolute path and
    * returns its content URI built from the row id. If there is no row, it inserts one only when
    * the file exists on disk; otherwise it returns null. The cursor is closed in the finally block
    * on every return path.
    */
   private static Uri insertIntoMediaStore(Context context, File file) {
      String path = file.getAbsolutePath();
      Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{path}, null);
      try {
         if(c != null && c.moveToFirst()) {
            int id = c.getInt(c.getColumnIndex("_id"));
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
         } else if(file.exists()) {
            ContentValues values = new ContentValues();
            values.put("_data", path);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
         } else {
            return null;
         }
      } finally {
         if(c != null) {
            c.close();
         }
      }
   }

   private static String uniqueFileUri(String dirPath, String baseName, String fileExt) {
      String fileName = baseName + fileExt;
      File file = new File(dirPath, fileName);

      for(int index = 0; file.exists(); file = new File(dirPath, fileName)) {
         ++index;
         fileName = baseName + index + fileExt;
      }

      return "file://" + dirPath + File.separator + fileName;
   }

   /**
    * Copies the asset at index into the public pictures folder under a name made unique by
    * uniqueFileUri, and returns the file: URI of the copy. The URI is returned even when the copy
    * failed; the partial file is then deleted, so callers find no file at that path.
    */
   private Uri exportPhoto(int index, boolean forWallpaper) {
      File destFile = null;
      String assetPath = this.getPhotoAssetPath(index);
      // An empty path means the index is out of range or the resource entry is blank.
      if(assetPath == "") {
         return null;
      } else {
         Uri source = Uri.parse(assetPath);
         if(source == null) {
            return null;
         } else {
            String photoName = source.getLastPathSegment();
            // The extension keeps its dot; for example, "sunset.png" gives ".png".
            String photoExt = photoName.substring(photoName.lastIndexOf("."));
            // Wallpaper exports are always named "wallpaper" with the original extension, so
            // repeated exports become wallpaper.png, wallpaper1.png and so on. Other exports keep
            // the photo's own name.
            if(forWallpaper) {
               if(photoName != null && !"".equals(photoName)) {
                  photoExt = photoName.substring(photoName.lastIndexOf("."));
                  photoName = "wallpaper";
               } else {
                  photoExt = ".jpg";
                  photoName = "wallpaper";
               }
            } else if(photoName != null && !"".equals(photoName)) {
               ;
            } else {
               photoExt = ".jpg";
               photoName = "image";
            }

            File destPath;
            // From API level 8 the public Pictures directory is used. Older releases build the
            // same Pictures subfolder path by hand under the external storage root.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
               destPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Oratoria de Impacto");
            } else {
               String dest = Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Oratoria de Impacto";
               destPath = new File(dest);
            }

            if(!destPath.exists()) {
               destPath.mkdirs();
            }

            // The directory path goes through uniqueFileUri to get a free name, and the resulting
            // file: URI is parsed back into the destination File.
            String destFileUri = destPath.getAbsolutePath();
            if(destFileUri != null) {
               destFileUri = uniqueFileUri(destFileUri, photoName, photoExt);
            }

            Uri destUri;
            if(destFileUri != null) {
               destUri = Uri.parse(destFileUri);
               if(destUri != null) {
                  destFile = new File(destUri.getPath());
               }
            } else {
               destUri = null;
            }

            if(destFile != null) {
               try {
                  copyAsset(this.getResources().getAssets().openFd(assetPath), destFile);
                  // Asks the media scanner to index the new file so that other apps can see it.
                  this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", destUri));
               } catch (IOException e) {
                  e.printStackTrace();
                  destFile.delete();
               }
            }

            return destUri;
         }
      }
   }

   /**
    * When the permission is already granted, it sets the current page's photo as wallpaper right
    * away. Otherwise it shows the rationale dialog first if the system asks for one, or requests
    * the permission directly. Both request paths use code 2 and end in onRequestPermissionsResult.
    */
   private void checkPermissionThenSetWallpaper() {
      this.permissionRequestCode = 2;
      if(ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
         if(ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            this.showPermissionRationale(this.getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
               public final void onClick(DialogInterface dialog, int which) {
                  // Only the positive button triggers the request; the same listener is
                  // attached to the cancel button, where it does nothing.
                  if(which == DialogInterface.BUTTON_POSITIVE) {
                     ActivityCompat.requestPermissions(Gallery102076_Content.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery102076_Content.this.permissionRequestCode);
                  }

               }
            });
         } else {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
         }
      } else {
         this.setAsWallpaper(this.pager.getCurrentItem());
      }

   }

   /**
    * Indices outside the adapter's range are ignored, so position+1 past the last page is
    * harmless. instantiateItem returns the fragment the pager already holds for that index, or
    * creates one.
    */
   private void setCaptionsVisible(int index, boolean show, boolean fade) {
      if(index >= 0 && index < this.pagerAdapter.getCount()) {
         PhotoViewerFragment photoFrag = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.pager, index);
         if(photoFrag != null) {
            photoFrag.setCaptionsVisible(show, fade);
         }
      }

   }

   /**
    * Copies the asset in 8 KB chunks until read returns -1. A failure is logged and rethrown, so
    * the caller can delete the partial file. Both streams are closed in the finally block, and an
    * error while closing is also rethrown.
    */
   private static void copyAsset(AssetFileDescriptor asset, File destFile) throws IOException {
      InputStream in = null;
      OutputStream out = null;

      try {
         int byteCount;
         byte[] buffer = new byte[8192];
         in = new BufferedInputStream(asset.createInputStream());
         out = new BufferedOutputStream(new FileOutputStream(destFile));

         while((byteCount = in.read(buffer)) != -1) {
            out.write(buffer, 0, byteCount);
         }
      } catch (IOException e) {
         e.printStackTrace();
         throw e;
      } finally {
         try {
            if(in != null) {
               in.close();
            }

            if(out != null) {
               out.close();
            }
         } catch (IOException e) {
            e.printStackTrace();
            throw e;
         }
      }
   }

   protected String getActivityTitleForAnalytics() {
      return this.getString(R.string.Gallery102076_activity_title);
   }

   protected String getActivityTypeForAnalytics() {
      return "Photo";
   }

   /**
    * Swaps each unpinned detail style for its pinned counterpart; any other style id passes
    * through unchanged.
    */
   protected int getDetailOverridesResId() {
      int overrides = super.getDetailOverridesResId();
      if(overrides == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
         overrides = R.style.DetailOverrides_PinnedWithBackgroundImage;
      } else if(overrides == R.style.DetailOverrides_UnpinnedNoImage) {
         overrides = R.style.DetailOverrides_PinnedNoImage;
      }

      return overrides;
   }

   protected boolean getHandleCustomWindowColor() {
      return false;
   }

   public String[] getParentClassNamesArray() {
      return this.getResources().getStringArray(R.array.activity_000_classes);
   }

   protected boolean isDetailActivity() {
      return true;
   }

   /**
    * Delegates to the shared static helper with the key "material".
    */
   protected boolean isParentReachable() {
      return parentChecker.isParentReachable(this, "material");
   }

   protected boolean isToolbarEnabled() {
      return true;
   }

   public void onBackPressed() {
      super.onBackPressed();
   }

   /**
    * Group ids match those set in onCreateContextMenu: 1 is wallpaper and 3 is share. If group 1
    * arrives while wallpaper is disabled, control falls through into case 2 and the item counts as
    * handled. The local currentIndex shadows the field of the same name.
    */
   public boolean onContextItemSelected(MenuItem item) {
      int currentIndex = this.pager.getCurrentItem();
      if(currentIndex != -1) {
         switch(item.getGroupId()) {
         case 0:
         default:
            return super.onContextItemSelected(item);
         case 1:
            if(this.wallpaperEnabled) {
               this.checkPermissionThenSetWallpaper();
               return true;
            }
         case 2:
            return true;
         case 3:
            if(this.shareEnabled) {
               Intent shareIntent = this.createShareChooser(currentIndex);
               if(shareIntent != null) {
                  this.startActivity(shareIntent);
               }
            }

            return true;
         }
      } else {
         return super.onContextItemSelected(item);
      }
   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setToolbarTitle(R.string.Gallery102076_activity_title);
      // A restored bundle without the key shows captions. A fresh start uses captionsEnabled.
      if(savedInstanceState != null) {
         this.captionsShown = savedInstanceState.getBoolean("CaptionState", true);
      } else {
         this.captionsShown = this.captionsEnabled;
      }

      this.imageCache = ImageCache.getInstance(this);
      IntentFilter iFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
      // Registering here must stay paired with the unregister in onDestroy.
      this.registerReceiver(this.wallpaperReceiver, iFilter);
      this.pagerAdapter = new Gallery102076_Content.PhotoPagerAdapter(this.getSupportFragmentManager());
      this.pager = this.findViewById(R.id.pager);
      // Converts 16 dp to pixels for the gap between pages; for example, a display density of 2.0
      // gives 32 px.
      int imageMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, this.getResources().getDisplayMetrics());
      this.pager.setPageMargin(imageMargin);
      this.pager.setAdapter(this.pagerAdapter);
      this.pager.setOnPageChangeListener(this);
      if(this.openAtIndex) {
         int index = -1;
         Bundle extras = this.getIntent().getExtras();
         if(extras != null) {
            index = extras.getInt("index_position", -1);
         }

         // A missing extra or -1 leaves the pager on its first page. The jump is made without
         // smooth scrolling.
         if(index != -1) {
            this.pager.setCurrentItem(index, false);
         }
      }

      LinearLayout contentAdLayout = this.findViewById(R.id.contentAdLayout);
      // The content ad is loaded here and again in onDelayedAdLoad.
      AdLoader.loadAd(this, contentAdLayout, AdConfig.Placement.CONTENT);
   }

   public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
      super.onCreateContextMenu(menu, v, menuInfo);
      menu.setHeaderTitle(R.string.photo_context_menu_title);
      // Group ids 1 and 3 are the keys onContextItemSelected switches on.
      if(this.wallpaperEnabled) {
         menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
      }

      if(this.shareEnabled) {
         menu.add(3, 0, 0, R.string.photo_context_menu_share);
      }

   }

   /**
    * The caption and wallpaper items come from the inflated menu and are removed when their
    * features are off.
    */
   public boolean onCreateOptionsMenu(Menu menu) {
      this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
      if(menu != null) {
         if(!this.captionsEnabled) {
            menu.removeItem(R.id.captions);
         }

         if(!this.wallpaperEnabled) {
            menu.removeItem(R.id.set_as_wallpaper);
         }
      }

      // The share action is added in code instead of coming from the inflated menu, and is shown
      // as an action always.
      if(this.shareEnabled) {
         final MenuItem shareMenuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
         if(shareMenuItem != null) {
            shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
         }

         if(shareMenuItem != null) {
            shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
         }
      }

      return super.onCreateOptionsMenu(menu);
   }

   public void onDelayedAdLoad() {
      super.onDelayedAdLoad();
      final LinearLayout contentAdLayout = this.findViewById(R.id.contentAdLayout);
      AdLoader.loadAd(this, contentAdLayout, AdConfig.Placement.CONTENT);
   }

   public void onDestroy() {
      super.onDestroy();
      this.unregisterReceiver(this.wallpaperReceiver);
   }

   public boolean onOptionsItemSelected(MenuItem item) {
      switch(item.getItemId()) {
      case R.id.share:
         Intent shareChooser = this.createShareChooser(this.pager.getCurrentItem());
         if(shareChooser != null) {
            this.startActivity(shareChooser);
         }
         return true;
      default:
         return super.onOptionsItemSelected(item);
      // Flips the state. The current page fades its captions, and every other live fragment
      // reachable through the adapter's weak references changes at once. References cleared by
      // destroyItem or garbage collection return null and are skipped. Pages created later pick up
      // the new state through getItem.
      case R.id.captions:
         this.captionsShown = !this.captionsShown;
         int currentItem = this.pager.getCurrentItem();
         this.setCaptionsVisible(currentItem, this.captionsShown, true);

         for(int i = 0; i < this.pagerAdapter.getCount(); ++i) {
            PhotoPagerAdapter adapter = this.pagerAdapter;
            WeakReference ref = adapter.fragmentRefs.get(i);
            Fragment sibling = ref != null?(Fragment)ref.get():null;
            PhotoViewerFragment photoFrag = (PhotoViewerFragment)sibling;
            if(i != currentItem && photoFrag != null) {
               photoFrag.setCaptionsVisible(this.captionsShown, false);
            }
         }

         return true;
      case R.id.set_as_wallpaper:
         this.checkPermissionThenSetWallpaper();
         return true;
      }
   }

   public void onPause() {
      super.onPause();
   }

   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      switch(requestCode) {
      case 2:
         // An empty result array means the request was cancelled; only a granted result continues
         // to the wallpaper.
         if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.setAsWallpaper(this.pager.getCurrentItem());
         }
         break;
      default:
         super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      }

   }

   /**
    * Reads the same key and default as onCreate.
    */
   protected void onRestoreInstanceState(Bundle savedInstanceState) {
      if(savedInstanceState != null) {
         this.captionsShown = savedInstanceState.getBoolean("CaptionState", true);
      }

      super.onRestoreInstanceState(savedInstanceState);
   }

   public void onResume() {
      super.onResume();
   }

   /**
    * The caption flag is written after the superclass has saved its own state.
    */
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      if(outState != null) {
         outState.putBoolean("CaptionState", this.captionsShown);
      }

   }

   public void onStart() {
      super.onStart();
   }

   public void onStop() {
      super.onStop();
   }

   @Override
   public final void onPageScrollStateChanged(int state) {
   }

   @Override
   public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      // While the pager scrolls, both visible pages (position and position+1) get the current
      // caption state without a fade.
      this.setCaptionsVisible(position, this.captionsShown, false);
      this.setCaptionsVisible(position + 1, this.captionsShown, false);
   }

   @Override
   public final void onPageSelected(int position) {
      // Selecting a page discards the pager's active view.
      this.pager.activeView = null;
      this.setCaptionsVisible(position, this.captionsShown, false);
   }

   /**
    * Wraps the share intent in a system chooser titled with share_using. It returns null when
    * sharing is off or the intent could not be built.
    */
   private Intent createShareChooser(int index) {
      if(this.shareEnabled) {
         Intent shareIntent = this.createShareIntent(index);
         if(shareIntent != null) {
            Intent chooser = Intent.createChooser(shareIntent, this.getString(R.string.share_using));
            return chooser;
         }
      }

      return null;
   }

   // Copies the photo asset into private storage and shares it through the file provider.
   private Intent createShareIntent(int index) {
      if(this.shareEnabled) {
         Intent intent = new Intent("android.intent.action.SEND");
         intent.setType("image/*");
         String assetPath = this.getPhotoAssetPath(index);
         if(assetPath != "") {
            String ext = assetPath.substring(assetPath.lastIndexOf("."));
            // The file name is the current time in milliseconds plus the asset's extension; for
            // example, 12345 and ".jpg" give "12345.jpg". Each share therefore writes a new file.
            String sharedPhotoFileName = System.currentTimeMillis() + ext;
            File sharedFile = new File(this.getFilesDir(), sharedPhotoFileName);
            InputStream in = null;
            FileOutputStream fout = null;

            try {
               in = this.getAssets().open(assetPath);
               byte[] buffer = new byte[1024];
               int length = 0;
               fout = new FileOutputStream(sharedFile);

               // The loop ends when read returns 0 or -1.
               while((length = in.read(buffer, 0, 1024)) > 0) {
                  fout.write(buffer, 0, length);
               }

               fout.close();
               in.close();

                // The authority is the package name plus ".provider". It must match a provider
                // declared for the app, or getUriForFile fails and the catch block returns null.
                Uri imageUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", sharedFile);

                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);

               return intent;
            } catch (Exception ex) {
               // The copy failed: report it, and close whatever it opened.
               ex.printStackTrace();
               try {
                  if(in != null) {
                     in.close();
                  }
                  if(fout != null) {
                     fout.close();
                  }
               } catch (IOException closeError) {
                  closeError.printStackTrace();
               }
               return null;
            }
         }
      }

      return null;
   }

   /**
    * Returns "" for an out-of-range index or a blank entry, and callers test for that value. For
    * example, an entry "c.jpg" gives "Gallery102076/gallery_1/c.jpg".
    */
   private String getPhotoAssetPath(int index) {
      String[] photoFiles = this.getResources().getStringArray(R.array.Gallery102076_photo_files);
      if(index >= 0 && index < photoFiles.length && !"".equals(photoFiles[index])) {
         return "Gallery102076/gallery_1/" + photoFiles[index];
      } else {
         return "";
      }
   }

   /**
    * From API level 9, or when DialogHelper prefers a chooser, the work goes to setAsPicture.
    * Otherwise the asset is streamed straight into WallpaperManager with wallpaperPending raised,
    * so that the receiver reports success. An IOException lowers the flag and shows a failure
    * toast.
    */
   private void setAsWallpaper(int index) {
      if(this.wallpaperEnabled) {
         if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || DialogHelper.prefersSetAsChooser()) {
            this.setAsPicture(index);
            return;
         }

         String assetPath = this.getPhotoAssetPath(index);
         if(assetPath != "") {
            try {
               this.wallpaperPending = true;
               InputStream in = this.getResources().getAssets().open(assetPath);
               try {
                  WallpaperManager.getInstance(this).setStream(in);
               } finally {
                  in.close();
               }
               this.getActivityTitleForAnalytics();
               Analytics.logEvent("Photo", "Set as wallpaper", assetPath);
               Analytics.logEvent("Photo", "Set as wallpaper");
            } catch (IOException e) {
               this.wallpaperPending = false;
               Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }

            return;
         }
      }

   }

   /**
    * Exports a copy named "wallpaper", finds or creates its media store row, and offers an
    * ATTACH_DATA chooser so that the user picks the app that sets it. If the chooser cannot start,
    * it shows DialogHelper's fallback dialog when one exists, or else streams the asset to
    * WallpaperManager as setAsWallpaper does.
    */
   private void setAsPicture(int index) {
      if(this.wallpaperEnabled) {
         String assetPath = this.getPhotoAssetPath(index);

         if(assetPath != "") {
            Uri photoUri = this.exportPhoto(index, this.wallpaperEnabled);
            Uri pictureUri = insertIntoMediaStore(this, new File(photoUri.getPath()));
            // A null URI means no media store row was found and no file exists at the exported
            // path, as happens when the copy was deleted after a failure.
            if(pictureUri == null) {
               return;
            }

            Intent intent = new Intent("android.intent.action.ATTACH_DATA");
            intent.setDataAndType(pictureUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            // Read and write URI permission go to the chosen app; the chooser starts a new task.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            this.getActivityTitleForAnalytics();
            Analytics.logEvent("Photo", "Set picture as", assetPath);
            Analytics.logEvent("Photo", "Set picture as");

            try {
               this.startActivity(chooser);
            } catch (ActivityNotFoundException e) {
               if(DialogHelper.hasFallbackDialog()) {
                  DialogHelper.showFallbackDialog(this);
               } else {
                  // No app handles the chooser, so set the wallpaper directly.
                  try {
                     if(assetPath != "") {
                        try {
                           this.wallpaperPending = true;
                           InputStream stream = this.getResources().getAssets().open(assetPath);
                           try {
                              WallpaperManager.getInstance(this).setStream(stream);
                           } finally {
                              stream.close();
                           }
                           this.getActivityTitleForAnalytics();
                           Analytics.logEvent("Photo", "Set as wallpaper", assetPath);
                           Analytics.logEvent("Photo", "Set as wallpaper");
                        } catch (IOException ioe) {
                           this.wallpaperPending = false;
                           Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                     }
                  } catch (NullPointerException npe) {
                     return;
                  }
               }

               return;
            }
         }
      }

   }

   /**
    * The same listener is attached to both buttons, so it has to check which button was pressed.
    */
   private void showPermissionRationale(String message, DialogInterface.OnClickListener positiveButtonClickListener) {
      new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, positiveButtonClickListener).setNegativeButton(android.R.string.cancel, positiveButtonClickListener).create().show();
   }

   @Override
   protected void setContentView() {
      this.setContentView(R.layout.photo_main);
   }

   /**
    * fragmentRefs maps each page position to a weak reference to its fragment, so that the
    * activity can reach live pages without keeping them in memory.
    */
   public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
      Map<Integer, WeakReference<Fragment>> fragmentRefs;

      public PhotoPagerAdapter(FragmentManager fm) {
         super(fm);
         this.fragmentRefs = new HashMap();
      }

      /**
       * After the superclass removes the fragment, its reference is cleared. The map entry stays,
       * but get() on it returns null.
       */
      public final void destroyItem(ViewGroup container, int position, Object object) {
         super.destroyItem(container, position, object);
         WeakReference<Fragment> oldRef = this.fragmentRefs.get(position);
         if(oldRef != null) {
            oldRef.clear();
         }

      }

      /**
       * The count is re-read from the photo file array on every call.
       */
      public final int getCount() {
         return Gallery102076_Content.this.getResources().getStringArray(R.array.Gallery102076_photo_files).length;
      }

      /**
       * This relies on the title and caption arrays being at least as long as the photo file
       * array, since all three are indexed by the same position. The fragment starts with the
       * current caption state and the shared image cache.
       */
      public final Fragment getItem(int position) {
         Resources resources = Gallery102076_Content.this.getResources();
         if(resources != null) {
            String[] photoFiles = resources.getStringArray(R.array.Gallery102076_photo_files);
            String[] titles = resources.getStringArray(R.array.Gallery102076_photo_titles);
            String[] captions = resources.getStringArray(R.array.Gallery102076_photo_captions);
            if(photoFiles != null && titles != null && captions != null) {
               return PhotoViewerFragment.newInstance("Gallery102076/gallery_1/" + photoFiles[position], titles[position], captions[position], captionsShown, imageCache);
            }
         }

         return null;
      }

      /**
       * Records whichever fragment the superclass returned, new or restored, in place of any
       * earlier reference for that position.
       */
      public final Object instantiateItem(ViewGroup container, int position) {
         Object obj = super.instantiateItem(container, position);
         if(obj != null) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)obj;
            WeakReference<Fragment> oldRef = this.fragmentRefs.get(position);
            if(oldRef != null) {
               oldRef.clear();
            }

            this.fragmentRefs.put(position, new WeakReference<Fragment>(fragment));

         }

         return obj;
      }
   }

   /**
    * Shows the success toast only while wallpaperPending is set, then clears the flag, so
    * wallpaper changes made elsewhere show no toast.
    */
   final class WallpaperChangedReceiver extends BroadcastReceiver {
      private WallpaperChangedReceiver() {
      }

      public final void onReceive(Context context, Intent intent) {
         if(Gallery102076_Content.this.wallpaperPending) {
            Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
            Gallery102076_Content.this.wallpaperPending = false;
         }

      }
   }
}
