/*
 * Robolectric tests that query, type and open asset URIs through the app's ContentResolver, once
 * for a photo that exists and once for a name that does not. Each size the provider reports is
 * compared with the asset's own length, read straight from AssetManager.
 */
package com.mivorio.dev616791.app664814;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.util.Arrays;

/** FileAssetProvider serves the app's assets to other apps, as the grids' share URIs name them. */
@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
	/**
	 * Provider authority followed by a slash; the asset path inside the assets folder is appended
	 * to it to form each URI.
	 */
	static final String BASE = "content://com.mivorio.dev616791.app664814.provider.FileAssetProvider/";
	static final Uri PHOTO = Uri.parse(BASE + "Gallery102076/gallery_1/purple_square.jpg");
	static final Uri MISSING = Uri.parse(BASE + "Gallery102076/gallery_1/none.jpg");

	final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	@Test
	public void servesAnAssetByUri() throws Exception {
		long size;
		// The length from openFd is the reference every size below must match.
		try (AssetFileDescriptor fd = RuntimeEnvironment.getApplication().getAssets().openFd("Gallery102076/gallery_1/purple_square.jpg")) {
			size = fd.getLength();
		}
		// A null projection must still give a single row with display name, size, MIME type and
		// _data.
		try (Cursor cursor = resolver.query(PHOTO, null, null, null, null)) {
			assertTrue(cursor.moveToFirst());
			assertEquals("purple_square.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
			assertEquals(size, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
			assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
			// The _data column carries only the file name, the same as the display name, not a
			// filesystem path.
			assertEquals("purple_square.jpg", cursor.getString(cursor.getColumnIndex("_data")));
		}
		assertEquals("image/jpeg", resolver.getType(PHOTO));
		try (AssetFileDescriptor fd = resolver.openAssetFileDescriptor(PHOTO, "r")) {
			assertEquals(size, fd.getLength());
		}
		try (AssetFileDescriptor fd = resolver.openTypedAssetFileDescriptor(PHOTO, "image/*", null)) {
			assertEquals(size, fd.getLength());
		}
	}

	@Test
	public void anAssetThatIsNotThereHasNoSizeAndCannotBeOpened() throws Exception {
		try (Cursor cursor = resolver.query(MISSING, null, null, null, null)) {
			// For an absent asset the row still exists, but it has only these three columns in
			// this order, with no SIZE.
			assertEquals(Arrays.asList(OpenableColumns.DISPLAY_NAME, "mime_type", "_data"), Arrays.asList(cursor.getColumnNames()));
		}
		// The expected message is the string resource formatted with the URI; both open calls must
		// throw FileNotFoundException with exactly this text.
		String message = RuntimeEnvironment.getApplication().getString(R.string.unable_to_open_file, MISSING);
		try {
			resolver.openAssetFileDescriptor(MISSING, "r");
			// Reached only if the open returned instead of throwing.
			fail();
		} catch (FileNotFoundException e) {
			assertEquals(message, e.getMessage());
		}
		try {
			resolver.openTypedAssetFileDescriptor(MISSING, "image/*", null);
			fail();
		} catch (FileNotFoundException e) {
			assertEquals(message, e.getMessage());
		}
	}
}
