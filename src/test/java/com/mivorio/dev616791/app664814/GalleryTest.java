/*
 * Robolectric tests that drive the three gallery grids and their photo screens by class name,
 * looping over galleries with parallel arrays of names, asset folders and string-array resources.
 * Helpers start a screen with an index extra and poll the main looper until an async image load
 * lands. Others read streams and assets into byte arrays and reach pager pages and menus. Tests
 * set permission, rationale, activity-check and toast state through shadows before the step they
 * check, and several grant or deny WRITE_EXTERNAL_STORAGE along the way.
 */
package com.mivorio.dev616791.app664814;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the galleries do, run from their screens as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	/**
	 * All five arrays are indexed by the same gallery number g, so entry g of each must describe
	 * the same gallery.
	 */
	static final String[] GRIDS = {"Gallery102074", "Gallery102076", "Gallery102077"};
	/**
	 * Each folder ends with a slash because asset() appends the file name directly.
	 */
	static final String[] FOLDERS = {"Gallery102074/gallery_0/", "Gallery102076/gallery_1/", "Gallery102077/gallery_2/"};
	static final int[] FILES = {R.array.Gallery102074_photo_files, R.array.Gallery102076_photo_files, R.array.Gallery102077_photo_files};
	static final int[] TITLES = {R.array.Gallery102074_photo_titles, R.array.Gallery102076_photo_titles, R.array.Gallery102077_photo_titles};
	static final int[] CAPTIONS = {R.array.Gallery102074_photo_captions, R.array.Gallery102076_photo_captions, R.array.Gallery102077_photo_captions};
	static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	final Application app = RuntimeEnvironment.getApplication();

	@SuppressWarnings("unchecked")
	static ActivityController<MivorioActivity> start(String name, int index) throws ClassNotFoundException {
		Class<MivorioActivity> type = (Class<MivorioActivity>) Class.forName("com.mivorio.dev616791.app664814." + name);
		return Robolectric.buildActivity(type, new Intent().putExtra("index_position", index)).setup();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls at most 500 times, 10 ms apart (about five seconds), idling the main looper each
		// round so an AsyncTask's onPostExecute can run; the final assert fails the test if the
		// condition never held.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Copies in 4096-byte chunks until read returns -1; the stream is closed afterwards, so
		// each caller passes a fresh one.
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	byte[] asset(int gallery, int index) throws IOException {
		// For gallery 1 and index 1, this opens the second name in that gallery's file array,
		// inside its folder.
		return read(app.getAssets().open(FOLDERS[gallery] + app.getResources().getStringArray(FILES[gallery])[index]));
	}

	static PhotoViewerFragment page(Activity photoScreen, int position) {
		PhotoViewPager pager = photoScreen.findViewById(R.id.pager);
		// The page is cast to PhotoViewerFragment; callers then use getView(), so the page's view
		// must already exist.
		return (PhotoViewerFragment) pager.getAdapter().instantiateItem(pager, position);
	}

	static int captionVisibility(Activity photoScreen, int position) {
		return page(photoScreen, position).getView().findViewById(R.id.caption_panel).getVisibility();
	}

	static RoboMenuItem contextItem(int group, int position) {
		// The item's id carries the photo position and its group id picks the action: these tests
		// use group 1 for wallpaper and group 3 for sharing.
		RoboMenuItem item = new RoboMenuItem(position);
		item.setGroupId(group);
		return item;
	}

	/** Long-presses photo 1 of a photo screen and returns the menu that shows, its entries checked. */
	ListView photoMenu(Activity photoScreen) {
		// performLongClick returns true only when a listener handled the press; the newest dialog
		// must be a framework AlertDialog whose list holds exactly two entries, wallpaper first
		// and share second.
		assertTrue(page(photoScreen, 1).getView().findViewById(R.id.photo).performLongClick());
		ListView menu = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals(2, menu.getAdapter().getCount());
		assertEquals(app.getString(R.string.photo_context_menu_wallpaper), menu.getAdapter().getItem(0).toString());
		assertEquals(app.getString(R.string.photo_context_menu_share), menu.getAdapter().getItem(1).toString());
		return menu;
	}

	/** Asks for the wallpaper from the photo screen's options menu, or from the grid's long-press menu on photo 1. */
	static void askForWallpaper(MivorioActivity screen) {
		// Photo screens report themselves as detail activities and use their options-menu item;
		// grids instead get a group 1 context item for position 1.
		if (screen.isDetailActivity()) {
			shadowOf(screen).clickMenuItem(R.id.set_as_wallpaper);
		} else {
			screen.onContextItemSelected(contextItem(1, 1));
		}
	}

	@Test
	public void launcherOpensEachGalleryAndUpReturnsToIt() throws Exception {
		Activity launcher = Robolectric.setupActivity(MainActivity.class);
		// MainActivity sets a bare ListView as its content, so it is the first child of the
		// content frame.
		ListView list = (ListView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
		for (int g = 0; g < 3; g++) {
			assertEquals("Gallery " + (g + 1), list.getAdapter().getItem(g).toString());
			// Each row is clicked with its own child view, position and id, which makes
			// MainActivity start the class at that index.
			list.performItemClick(list.getChildAt(g), g, g);
			Intent opened = shadowOf(launcher).getNextStartedActivity();
			assertEquals(app.getPackageName() + "." + GRIDS[g], opened.getComponent().getClassName());

			// The grid is built from the very intent the launcher started, with its class loaded
			// by the name that intent carries.
			MivorioActivity grid = Robolectric.buildActivity(MivorioActivity.class.getClassLoader()
					.loadClass(opened.getComponent().getClassName()).asSubclass(MivorioActivity.class), opened).setup().get();
			assertTrue((grid.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
			// With the up option set, the home item leads to onSupportNavigateUp, so the next
			// activity started must be MainActivity.
			shadowOf(grid).clickMenuItem(android.R.id.home);
			assertEquals(MainActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
		}
		// The photo screens go back with Back, not up.
		MivorioActivity photoScreen = start(GRIDS[0] + "_Content", 0).get();
		assertEquals(0, photoScreen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
	}

	@Test
	public void eachGridShowsItsThumbnailsInComputedColumns() throws Exception {
		for (int g = 0; g < 3; g++) {
			MivorioActivity grid = start(GRIDS[g], -1).get();
			RecyclerView recycler = grid.findViewById(R.id.recycler);
			assertEquals("Gallery " + (g + 1), grid.getSupportActionBar().getTitle().toString());
			// A third of the 320 px width gives 106 px cells; 320 / 106 leaves a fraction, so 4 columns.
			assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
			assertTrue(recycler.getItemDecorationAt(0) instanceof GridSpacingDecoration);
			// Exactly three cells are laid out; the third thumbnail's view must be 80 px wide,
			// while its loaded bitmap keeps its own 480 px width.
			assertEquals(3, recycler.getChildCount());
			ImageView thumbnail = recycler.getChildAt(2).findViewById(R.id.thumbnail);
			assertEquals(80, thumbnail.getLayoutParams().width);
			waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
			assertEquals(480, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
			// The ad container must stay GONE in this run.
			assertEquals(View.GONE, grid.findViewById(R.id.contentAdLayout).getVisibility());
		}
	}

	@Test
	public void gridLetsGoOfItsAdapterWhenItLeavesTheWindow() throws Exception {
		MivorioActivity grid = start(GRIDS[0], -1).get();
		RecyclerView recycler = grid.findViewById(R.id.recycler);
		assertNotNull(recycler.getAdapter());
		((ViewGroup) recycler.getParent()).removeView(recycler);
		assertNull(recycler.getAdapter());
	}

	@Test
	public void tappingAThumbnailOpensThePhotoScreenAtIt() throws Exception {
		for (int g = 0; g < 3; g++) {
			MivorioActivity grid = start(GRIDS[g], -1).get();
			RecyclerView recycler = grid.findViewById(R.id.recycler);
			// A tap on the third cell must start the gallery's _Content screen with index_position
			// 2; -1 is the fallback read back, so a missing extra fails.
			recycler.getChildAt(2).performClick();
			Intent opened = shadowOf(grid).getNextStartedActivity();
			assertEquals(app.getPackageName() + "." + GRIDS[g] + "_Content", opened.getComponent().getClassName());
			assertEquals(2, opened.getIntExtra("index_position", -1));
		}
	}

	@Test
	public void photoScreenOpensAtIndexAndPages() throws Exception {
		for (int g = 0; g < 3; g++) {
			// Started at index 1, the pager must show item 1, with title and caption taken from
			// entry 1 of the gallery's string arrays.
			MivorioActivity photoScreen = start(GRIDS[g] + "_Content", 1).get();
			PhotoViewPager pager = photoScreen.findViewById(R.id.pager);
			assertEquals(1, pager.getCurrentItem());
			View view = page(photoScreen, 1).getView();
			assertEquals(app.getResources().getStringArray(TITLES[g])[1], ((TextView) view.findViewById(R.id.photo_title)).getText().toString());
			assertEquals(app.getResources().getStringArray(CAPTIONS[g])[1], ((TextView) view.findViewById(R.id.photo_caption)).getText().toString());
			ImageView photo = view.findViewById(R.id.photo);
			waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);

			// Seeding activeView with the shown page lets the test see that moving to page 2,
			// without smooth scrolling, resets it to null once the looper idles.
			pager.activeView = view;
			pager.setCurrentItem(2, false);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(2, pager.getCurrentItem());
			assertNull(pager.activeView);
			assertEquals(app.getResources().getStringArray(TITLES[g])[2],
					((TextView) page(photoScreen, 2).getView().findViewById(R.id.photo_title)).getText().toString());
		}
	}

	@Test
	public void captionToggleHidesAndShowsCaptionsAndSurvivesRecreation() throws Exception {
		for (int g = 0; g < 3; g++) {
			ActivityController<MivorioActivity> controller = start(GRIDS[g] + "_Content", 1);
			// Captions start visible; one click of the captions item must hide them on the current
			// page and on neighbours 0 and 2 alike.
			assertEquals(View.VISIBLE, captionVisibility(controller.get(), 1));
			shadowOf(controller.get()).clickMenuItem(R.id.captions);
			assertEquals(View.INVISIBLE, captionVisibility(controller.get(), 1));
			assertEquals(View.INVISIBLE, captionVisibility(controller.get(), 0));
			assertEquals(View.INVISIBLE, captionVisibility(controller.get(), 2));

			// recreate destroys and rebuilds the activity; idling lets the restored pages make
			// their views before they are checked.
			controller.recreate();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(View.INVISIBLE, captionVisibility(controller.get(), 1));
			// After recreation the hidden state must hold, and a second click must show captions
			// again on pages 1 and 2.
			shadowOf(controller.get()).clickMenuItem(R.id.captions);
			assertEquals(View.VISIBLE, captionVisibility(controller.get(), 1));
			assertEquals(View.VISIBLE, captionVisibility(controller.get(), 2));
		}
	}

	@Test
	public void wallpaperCopiesThePhotoUnderAFreeNameAndOffersIt() throws Exception {
		shadowOf(app).grantPermissions(WRITE);
		File folder = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), "Oratoria de Impacto");
		// Counts wallpapers made so far across both screens of every gallery: the first copy must
		// be wallpaper.jpg, then wallpaper1.jpg and so on, so the sixth request expects
		// wallpaper5.jpg.
		int copies = 0;
		for (int g = 0; g < 3; g++) {
			for (String name : new String[] {GRIDS[g], GRIDS[g] + "_Content"}) {
				MivorioActivity screen = start(name, 1).get();
				askForWallpaper(screen);

				File copy = new File(folder, copies == 0 ? "wallpaper.jpg" : "wallpaper" + copies + ".jpg");
				copies++;
				assertArrayEquals(name, asset(g, 1), read(new java.io.FileInputStream(copy)));
				// The last broadcast must be a media scan of exactly that file, and insert number
				// copies, counted from one, must record the file's absolute path in DATA.
				List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
				Intent scan = broadcasts.get(broadcasts.size() - 1);
				assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
				assertEquals(copy.getPath(), scan.getData().getPath());
				assertEquals(copy.getAbsolutePath(), shadowOf(app.getContentResolver()).getInsertStatements()
						.get(copies - 1).getContentValues().getAsString(MediaStore.Images.Media.DATA));

				Intent chooser = shadowOf(screen).getNextStartedActivity();
				assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
				assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
				Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
				assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
				assertEquals("image/*", attach.getType());
				assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
			}
		}
	}

	@Test
	public void wallpaperAsksForStorageFirstAndGoesOnOnlyWhenGranted() throws Exception {
		for (String grid : GRIDS) {
			for (String name : new String[] {grid, grid + "_Content"}) {
				MivorioActivity screen = start(name, 1).get();
				askForWallpaper(screen);
				// Without the permission, the request must use code 2, and whatever activity
				// starts next must not be the chooser.
				assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
				assertFalse(Intent.ACTION_CHOOSER.equals(shadowOf(screen).getNextStartedActivity().getAction()));
				// A denial for code 2 must start nothing further.
				screen.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_DENIED});
				assertNull(name, shadowOf(screen).getNextStartedActivity());

				// Once refused, the screen explains first, and asks only when the user agrees.
				shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
				screen = start(name, 1).get();
				askForWallpaper(screen);
				// With the rationale flag set, the dialog shows the storage explanation and no
				// permission has been requested yet.
				AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
				assertEquals(app.getString(R.string.file_save_permission_request),
						((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
				assertNull(shadowOf(screen).getLastRequestedPermission());
				// The positive button must then request the permission with the same code 2.
				rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
				assertFalse(Intent.ACTION_CHOOSER.equals(shadowOf(screen).getNextStartedActivity().getAction()));
				// The rationale flag is cleared so the next loop iteration begins on the plain
				// request path.
				shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, false);

				shadowOf(app).grantPermissions(WRITE);
				// Granting and reporting success must lead on to the chooser; the permission is
				// denied again afterwards so the next screen starts without it.
				screen.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_GRANTED});
				assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
				shadowOf(app).denyPermissions(WRITE);
			}
		}
	}

	@Test
	public void successToastShowsOnlyForAWallpaperTheScreenSet() throws Exception {
		shadowOf(app).grantPermissions(WRITE);
		// With no app to take the chooser, the screens set the wallpaper themselves.
		shadowOf(app).checkActivities(true);
		for (String grid : GRIDS) {
			for (String name : new String[] {grid, grid + "_Content"}) {
				MivorioActivity screen = start(name, 1).get();
				ShadowToast.reset();
				// A wallpaper change the screen did not cause must show no toast.
				app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
				shadowOf(Looper.getMainLooper()).idle();
				assertEquals(0, ShadowToast.shownToastCount());

				askForWallpaper(screen);
				// The WallpaperManager shadow must now hold a system bitmap set by the screen.
				assertNotNull(name, shadowOf(android.app.WallpaperManager.getInstance(app)).getBitmap(android.app.WallpaperManager.FLAG_SYSTEM));
				// Two change broadcasts after one set must still give exactly one toast, carrying
				// the success text.
				app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
				app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
				shadowOf(Looper.getMainLooper()).idle();
				assertEquals(name, 1, ShadowToast.shownToastCount());
				assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
			}
		}
	}

	@Test
	public void shareOffersThePhotoToOtherApps() throws Exception {
		shadowOf(app).grantPermissions(WRITE);
		for (int g = 0; g < 3; g++) {
			// The photo screen shares a copy in its files folder, with read access granted, from its
			// options menu and from the menu of a long press on the photo.
			MivorioActivity photoScreen = start(GRIDS[g] + "_Content", 1).get();
			// Way 0 uses the options menu and way 1 the long-press menu's second entry; both must
			// send ACTION_SEND with read access, a stream URI under the app's own provider
			// authority, and the asset's exact bytes.
			for (int way = 0; way < 2; way++) {
				if (way == 0) {
					shadowOf(photoScreen).clickMenuItem(R.id.share);
				} else {
					photoMenu(photoScreen).performItemClick(null, 1, 1);
				}
				Intent send = shadowOf(photoScreen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
				assertEquals(Intent.ACTION_SEND, send.getAction());
				assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
				Uri copy = send.getParcelableExtra(Intent.EXTRA_STREAM);
				assertEquals(app.getPackageName() + ".provider", copy.getAuthority());
				assertArrayEquals(asset(g, 1), read(app.getContentResolver().openInputStream(copy)));
			}
			// With the files folder unusable the copy fails: nothing is offered, and the screen goes on.
			File files = app.getFilesDir();
			// The files folder is emptied and replaced by a plain file of the same name so the
			// copy fails; the folder is restored afterwards so the later steps work.
			for (File copy : files.listFiles()) {
				copy.delete();
			}
			assertTrue(files.delete() && files.createNewFile());
			shadowOf(photoScreen).clickMenuItem(R.id.share);
			assertNull(shadowOf(photoScreen).getNextStartedActivity());
			assertTrue(files.delete() && files.mkdir());
			// The long press's other entry offers the photo, copied to Pictures, as wallpaper.
			photoMenu(photoScreen).performItemClick(null, 0, 0);
			// The newest insert's DATA path must hold the same bytes as the asset.
			Intent attach = shadowOf(photoScreen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
			List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
			assertArrayEquals(asset(g, 1), read(new java.io.FileInputStream(
					inserts.get(inserts.size() - 1).getContentValues().getAsString(MediaStore.Images.Media.DATA))));

			// The grid shares the asset itself through FileAssetProvider.
			MivorioActivity grid = start(GRIDS[g], -1).get();
			// Group 3 at position 1 asks the grid to share; its chooser must wrap an image/jpeg
			// send whose stream is an asset URI readable straight through the content resolver.
			grid.onContextItemSelected(contextItem(3, 1));
			Intent chooser = shadowOf(grid).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals("image/jpeg", send.getType());
			Uri asset = send.getParcelableExtra(Intent.EXTRA_STREAM);
			assertEquals("com.mivorio.dev616791.app664814.provider.FileAssetProvider", asset.getAuthority());
			assertArrayEquals(asset(g, 1), read(app.getContentResolver().openInputStream(asset)));
		}
	}
}
