/*
 * Serves the app's bundled assets through a content provider, using each URI's path without its
 * leading slash as the asset name. The AssetManager captured in onCreate is shared by the open and
 * query methods, so onCreate must run before them. openAssetFile and openTypedAssetFile return
 * asset descriptors and turn any failure into a FileNotFoundException with a localized message.
 * query reports a single row with the name, an optional size, the MIME type and a data column.
 * Writes do nothing: insert and openFile return null, delete and update return 0, and getType
 * always answers image/jpeg.
 */
package com.mivorio.dev616791.app664814;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider
{
    /**
     * Null until onCreate sets it.
     */
    private android.content.res.AssetManager assets;

    @Override
    public boolean onCreate()
    {
        assets = getContext().getAssets();
        return true;
    }

    private static String buildErrorMessage(Uri uri) {
        // The message comes from the application's unable_to_open_file string, with the URI as its
        // format argument.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException
    {
        // Dropping the first character removes the leading slash, so "/img/a.jpg" becomes the
        // asset name "img/a.jpg".
        String path = uri.getPath().substring(1);
        if (path == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        try
        {
            // openFd raises an IOException for assets it cannot map, including compressed ones,
            // and this is reported as not found.
            return assets.openFd(path);
        }
        catch(IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter,
                                                  Bundle opts) throws FileNotFoundException {
        // mimeTypeFilter and opts are ignored, so the same descriptor is returned whatever type
        // the caller asks for.
        String path = uri.getPath().substring(1);

        if (path == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        try {
            return assets.openFd(path);
        }
        catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder)
    {
        String path = uri.getPath().substring(1);
        // Zero also stands for "unknown": if the asset cannot be opened, the size column is left
        // out.
        long knownSize = 0;

        if( path != null ) {
            AssetFileDescriptor fd=null;
            try {
                // The descriptor is opened only to read its length and is closed at once; errors
                // are swallowed so the query still returns a row.
                fd = assets.openFd(path);
                if (fd != null) {
                    knownSize = fd.getLength();
                }
            } catch (IOException e) { }
            try {
                if (fd != null) {
                    fd.close();
                }
            } catch (IOException e) { }
        }

        // With a zero size the cursor gets three columns and no SIZE column.
        String[] grantedColumns = knownSize == 0
                ? new String[] { OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.Images.Media.DATA }
                : new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.Images.Media.DATA };

        MatrixCursor cursor = new MatrixCursor(grantedColumns);
        // Values line up with the columns. For example, a 2048-byte ".../photos/cat.jpg" gives the
        // row cat.jpg, 2048, image/jpeg, cat.jpg, with the last segment used as both name and
        // data.
        cursor.addRow( knownSize == 0
                ? new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() }
                : new Object[] { uri.getLastPathSegment(), knownSize, "image/jpeg", uri.getLastPathSegment() }
                );
        // projection, selection and sortOrder are ignored, and the cursor always holds exactly one
        // row.
        return cursor;
    }

}
