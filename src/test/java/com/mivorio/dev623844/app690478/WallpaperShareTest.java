/*
 * Tests photo sharing, setting a photo as wallpaper and the content provider that serves bundled
 * photos, under Robolectric on both the index screen and the viewer screen. Shared helpers build a
 * view's context menu and select the item in one group, unwrap a chooser to the intent it carries,
 * and read whole streams so that copies can be compared byte for byte with the assets. Tests that
 * write to external storage first grant WRITE_EXTERNAL_STORAGE. The permission test leaves it
 * ungranted so that it can follow the request, denial and rationale paths. Each expected URI is
 * this provider prefix plus the asset path plus a file name.
 */
package com.mivorio.dev623844.app690478;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WallpaperShareTest
{
    /**
     * Prefix of every shared URI: PROVIDER + PHOTOS + "photo_02.jpg" is the EXTRA_STREAM the share
     * tests expect, and the same form is resolved by the provider test.
     */
    static final String PROVIDER = "content://com.mivorio.dev623844.app690478.provider.FileAssetProvider/";
    /**
     * Relative folder of the bundled photos, used both to open assets and as the path part of
     * provider URIs.
     */
    static final String PHOTOS = "Gallery210825/gallery_690478_623844_210825/";

    static byte[] read(InputStream in) throws Exception
    {
        // The buffer is sized by available() and a single read must fill it, so a stream that
        // returns fewer bytes fails the assertion instead of yielding a partial copy. The stream
        // is closed afterwards.
        byte[] bytes = new byte[in.available()];
        assertEquals(bytes.length, in.read(bytes));
        in.close();
        return bytes;
    }

    static byte[] asset(String name) throws Exception
    {
        return read(RuntimeEnvironment.getApplication().getAssets().open(PHOTOS + name));
    }

    /** Long-presses the view and picks the context menu item of that group. */
    static void pickContextItem(android.app.Activity activity, View view, int groupId)
    {
        // Building the menu directly and calling createContextMenu runs the view's context-menu
        // creation, as a long press would, without dispatching a touch.
        ContextMenu menu = new ContextMenuBuilder(activity);
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++)
        {
            MenuItem item = menu.getItem(i);
            // The first item in the group is selected. In these tests group 3 shares and group 1
            // sets the wallpaper.
            if (item.getGroupId() == groupId)
            {
                activity.onContextItemSelected(item);
                return;
            }
        }
        // Reached only when no item in the menu belongs to the group.
        fail("no context menu item in group " + groupId);
    }

    static Intent chosen(Intent chooser, String action)
    {
        // The screen must launch a chooser, and the wrapped intent must have the expected action.
        // That inner intent is returned so callers can check its type, data and extras.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, target.getAction());
        return target;
    }

    static View photoView(Gallery210825_Content activity)
    {
        // Finds the photo on the pager's current page, which is the view whose context menu offers
        // the wallpaper item.
        return PhotoViewerTest.page(activity, activity.pager.getCurrentItem()).findViewById(R.id.photo);
    }

    @Test
    public void shareFromIndexAndViewerHandsOutTheProviderUri()
    {
        Gallery210825 index = Robolectric.buildActivity(Gallery210825.class).setup().get();
        RecyclerView recycler = PhotoIndexTest.laidOut(index);
        // Child 1 is the second entry, so its stream is photo_02.jpg. The viewer opened at
        // position 2 below shares photo_03.jpg, because positions count from zero.
        pickContextItem(index, recycler.getChildAt(1), 3);
        Intent shared = chosen(shadowOf(index).getNextStartedActivity(), Intent.ACTION_SEND);
        assertEquals("image/jpeg", shared.getType());
        assertEquals(Uri.parse(PROVIDER + PHOTOS + "photo_02.jpg"), shared.getParcelableExtra(Intent.EXTRA_STREAM));

        Gallery210825_Content viewer = PhotoViewerTest.open(2).get();
        shadowOf(viewer).clickMenuItem(R.id.share);
        shared = chosen(shadowOf(viewer).getNextStartedActivity(), Intent.ACTION_SEND);
        assertEquals(Uri.parse(PROVIDER + PHOTOS + "photo_03.jpg"), shared.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void setAsWallpaperCopiesThePhotoUnderAUniqueNameAndOffersIt() throws Exception
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Copies for the wallpaper are written to a "Beach Wallpaper" folder under the public
        // Pictures directory.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Beach Wallpaper");

        Gallery210825_Content viewer = PhotoViewerTest.open(1).get();
        pickContextItem(viewer, photoView(viewer), 1);
        Intent attach = chosen(shadowOf(viewer).getNextStartedActivity(), Intent.ACTION_ATTACH_DATA);
        assertEquals("image/*", attach.getType());
        // The first copy is named wallpaper.jpg and holds photo_02.jpg, the photo at viewer
        // position 1.
        assertArrayEquals(asset("photo_02.jpg"), read(new FileInputStream(new File(folder, "wallpaper.jpg"))));

        Gallery210825 index = Robolectric.buildActivity(Gallery210825.class).setup().get();
        pickContextItem(index, PhotoIndexTest.laidOut(index).getChildAt(2), 1);
        chosen(shadowOf(index).getNextStartedActivity(), Intent.ACTION_ATTACH_DATA);
        // A second copy in the same folder does not overwrite the first. It becomes wallpaper1.jpg
        // and holds photo_03.jpg from index entry 2.
        assertArrayEquals(asset("photo_03.jpg"), read(new FileInputStream(new File(folder, "wallpaper1.jpg"))));
    }

    @Test
    public void setAsWallpaperReusesTheMediaStoreRowAndClosesItsCursor()
    {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Fake MediaStore result with one row whose _ID is 7, returned for queries on the external
        // images URI.
        RoboCursor rows = new RoboCursor();
        rows.setColumnNames(Arrays.asList(MediaStore.Images.Media._ID));
        rows.setResults(new Object[][]{{7}});
        shadowOf(app.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows);

        Gallery210825_Content viewer = PhotoViewerTest.open(0).get();
        pickContextItem(viewer, photoView(viewer), 1);
        Intent attach = chosen(shadowOf(viewer).getNextStartedActivity(), Intent.ACTION_ATTACH_DATA);
        // The attach data comes from the existing row: EXTERNAL_CONTENT_URI with "7" appended.
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), attach.getData());
        // The cursor must be closed once the id has been read.
        assertTrue(rows.isClosed());
    }

    @Test
    public void withoutPermissionItAsksAndADenialSetsNothing()
    {
        Gallery210825_Content viewer = PhotoViewerTest.open(0).get();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // Request code 2 identifies the storage-permission request, and the result is delivered
        // with the same code.
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
        // Takes the activity started for the permission request, so the next check sees only what
        // follows the denial.
        shadowOf(viewer).getNextStartedActivity(); // the system's permission request
        viewer.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // After a denial nothing else is started: no chooser and no copy offered.
        assertNull(shadowOf(viewer).getNextStartedActivity());

        // When the system asks for a rationale, a dialog explains first; OK requests code 2.
        Gallery210825 index = Robolectric.buildActivity(Gallery210825.class).setup().get();
        shadowOf(index.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        pickContextItem(index, PhotoIndexTest.laidOut(index).getChildAt(0), 1);
        // Runs posted main-thread work so that the rationale dialog is showing before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // While the dialog is open, no permission has been requested yet.
        assertNull(shadowOf(index).getLastRequestedPermission());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the OK click, which makes the actual request.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
    }

    @Test
    public void successToastOnlyForAWallpaperThisScreenSet()
    {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With activity checking on, startActivity throws when no activity resolves the intent.
        // That forces the direct-setting path described below.
        shadowOf(app).checkActivities(true);
        Gallery210825 index = Robolectric.buildActivity(Gallery210825.class).setup().get();

        // A wallpaper change that this screen did not make must not produce a toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());

        // No app takes the chooser and there is no system picker: the wallpaper is set directly.
        pickContextItem(index, PhotoIndexTest.laidOut(index).getChildAt(0), 1);
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // After the screen has set the wallpaper itself, the same broadcast shows the success
        // toast.
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void providerServesBundledPhotos() throws Exception
    {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse(PROVIDER + PHOTOS + "photo_01.jpg");
        byte[] bytes = asset("photo_01.jpg");
        assertArrayEquals(bytes, read(resolver.openInputStream(uri)));
        assertEquals("image/jpeg", resolver.getType(uri));

        // A query returns one row with the OpenableColumns names _display_name and _size, plus
        // mime_type. The size must equal the asset's byte count.
        Cursor row = resolver.query(uri, null, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals("photo_01.jpg", row.getString(row.getColumnIndex("_display_name")));
        assertEquals(bytes.length, row.getLong(row.getColumnIndex("_size")));
        assertEquals("image/jpeg", row.getString(row.getColumnIndex("mime_type")));

        Uri missing = Uri.parse(PROVIDER + PHOTOS + "missing.jpg");
        try
        {
            // For an asset that does not exist, opening fails with FileNotFoundException, whose
            // message is "Unable to open " followed by the URI.
            resolver.openInputStream(missing);
            fail();
        }
        catch (FileNotFoundException e)
        {
            assertEquals("Unable to open " + missing, e.getMessage());
        }
    }
}
