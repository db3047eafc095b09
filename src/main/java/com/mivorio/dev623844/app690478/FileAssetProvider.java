/*
 * Exposes files packed in the app's assets through a read-only content provider, addressed by the
 * URI path. Both open methods turn the path into an asset name with getAssetPath and open it with
 * AssetManager.openFd. They report any failure as FileNotFoundException with a localized message.
 * query returns one metadata row for the same URI, and the write operations change nothing. The
 * MIME type is always given as image/jpeg, whatever the asset holds.
 */
package com.mivorio.dev623844.app690478;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider
        extends ContentProvider
{
    /**
     * Set in onCreate, so every open and query depends on onCreate having run first.
     */
    private AssetManager assetManager;

    /**
     * Builds the localized message, with the URI filled in, that every open failure reports.
     */
    private static String getOpenErrorMessage(Uri uri)
    {
        return MivorioApplication.getAppContext().getString(R.string.unable_to_open_file, uri);
    }

    /**
     * Drops the leading '/', so a path "/img/a.jpg" maps to asset "img/a.jpg"; null when the URI
     * has no path.
     */
    private static String getAssetPath(Uri uri)
    {
        return TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public String getType(Uri uri)
    {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        return null;
    }

    @Override
    public boolean onCreate()
    {
        Context context = getContext();
        assetManager = context.getAssets();

        return true;
    }

    /**
     * openFd needs the asset stored uncompressed in the package; a compressed or absent asset
     * raises IOException, which is rethrown here as FileNotFoundException.
     */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode)
            throws FileNotFoundException
    {
        String path = getAssetPath(uri);
        if (path == null)
            throw new FileNotFoundException(getOpenErrorMessage(uri));

        try
        {
            return assetManager.openFd(path);
        }
        catch (IOException ignored)
        {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode)
    {
        // Plain file descriptors are never served; callers must use the asset-file methods.
        return null;
    }

    /**
     * Same lookup as openAssetFile; the MIME filter and the options are ignored.
     */
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
            throws FileNotFoundException
    {
        String path = getAssetPath(uri);
        if (path == null)
            throw new FileNotFoundException(getOpenErrorMessage(uri));

        try
        {
            return assetManager.openFd(path);
        }
        catch (IOException ignored)
        {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
    }

    /**
     * Returns exactly one row whether or not the asset exists; projection, selection and sort
     * order are ignored.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder)
    {
        String path = getAssetPath(uri);

        long fileSize = 0;

        if (path != null)
        {
            try
            {
                // The descriptor is opened only to read its length and is closed right away;
                // errors from opening or closing just leave the size at 0.
                AssetFileDescriptor fd = assetManager.openFd(path);
                if (fd != null)
                {
                    fileSize = fd.getLength();
                    try
                    {
                        fd.close();
                    }
                    catch (IOException ignored)
                    {
                    }
                }
            }
            catch (IOException ignored)
            {
            }
        }

        // A size of 0, whether from a missing asset or an empty one, drops the _size column
        // instead of reporting 0.
        String[] cols = (fileSize == 0) ?
                        new String[]{"_display_name", "mime_type", "_data"} :
                        new String[]{"_display_name", "_size", "mime_type", "_data"};
        MatrixCursor c = new MatrixCursor(cols);

        // Display name and _data both hold the last path segment, so the path /img/a.jpg reports
        // a.jpg in both; the values follow the column order chosen above.
        Object[] row = (fileSize == 0) ?
                       new Object[]{
                               uri.getLastPathSegment(),
                               "image/jpeg",
                               uri.getLastPathSegment()} :
                       new Object[]{
                               uri.getLastPathSegment(),
                               fileSize,
                               "image/jpeg",
                               uri.getLastPathSegment()};

        c.addRow(row);
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }
}
