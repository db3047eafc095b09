/*
 * Shows the photos of one gallery, which are bundled as app assets and listed in a string-array
 * resource, one PhotoViewerFragment per page of a ViewPager. The context menu and options menu
 * lead to three actions: sharing a photo through a content URI, toggling captions, and setting a
 * photo as wallpaper. The wallpaper action first asks for WRITE_EXTERNAL_STORAGE, then copies the
 * asset to the public Pictures folder, resolves it to a MediaStore URI and offers it to other
 * apps. If no app takes it, the asset stream goes straight to WallpaperManager. The captionsShown
 * flag is shared by the menu, the page-change callbacks and the adapter, and it survives
 * recreation through the saved instance state.
 */
package com.mivorio.dev623844.app690478;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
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

public class Gallery210825_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    int pendingIndex = -1;
    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    /**
     * When true, onCreate jumps to the page given by the launching intent's "index_position"
     * extra.
     */
    private boolean restorePosition = true;
    /**
     * Evaluated once when the activity is constructed; it gates both menus and setAsWallpaper, so
     * changing it later would not re-filter an options menu that has already been built.
     */
    private boolean wallpaperEnabled = !DeviceCheck.isRestricted();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Set to 2 before any permission request so the rationale dialog's callback uses the same code
     * that onRequestPermissionsResult handles.
     */
    private int permissionRequestCode;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Raised just before a direct WallpaperManager.setStream call and lowered by the receiver or
     * on failure, so only wallpaper changes made by this activity show the success toast.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Field initializers run in declaration order, so this copies captionsEnabled, which is
     * already true here; onCreate overwrites it from saved state.
     */
    private boolean captionsShown = captionsEnabled;
    private ImageCache imageCache = null;
    /**
     * Static, so one helper is shared by every instance of this activity and outlives recreation.
     */
    private static MivorioActivity.PromoHelper promoHelper = new MivorioActivity.PromoHelper();

    /**
     * Receives ACTION_WALLPAPER_CHANGED once onCreate registers it, and toasts only while
     * wallpaperSetPending is set. It then clears the flag so later wallpaper changes made
     * elsewhere stay silent.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    private Uri exportImage(int itemIndex, boolean isWallpaper) {
        Uri result = null;
        String photoPath = getPhotoPath(itemIndex);
        if (photoPath != "") {
            Uri photoUri = Uri.parse(photoPath);
            if (photoUri != null) {
                String baseName = photoUri.getLastPathSegment();
                // Keeps the extension from the last dot, for example "beach01.png" gives ".png"; a
                // name with no dot falls back to ".jpg".
                String extension = baseName != null && baseName.contains(".") ? baseName.substring(baseName.lastIndexOf(".")) : ".jpg";

                // Wallpaper exports always reuse the base name "wallpaper", so repeated exports
                // become wallpaper.jpg, wallpaper1.jpg and so on instead of overwriting.
                if (isWallpaper) {
                    if (baseName != null && !"".equals(baseName)) {
                        extension = baseName.contains(".") ? baseName.substring(baseName.lastIndexOf(".")) : ".jpg";
                    } else {
                        extension = ".jpg";
                    }
                    baseName = "wallpaper";
                } else {
                    if (baseName == null || "".equals(baseName)) {
                        baseName = "image";
                        extension = ".jpg";
                    }
                }

                File dir = null;
                // From API 8 the public Pictures directory comes from Environment; older builds
                // build the same folder path by string concatenation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Beach Wallpaper");
                } else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Beach Wallpaper");
                }

                if (!dir.exists()) {
                    dir.mkdirs();
                }

                String path = dir.getAbsolutePath();

                if (path != null) {
                    path = uniqueFileUri(path, baseName, extension);
                }

                File exportFile = null;
                if (path != null) {
                    result = Uri.parse(path);
                    if (result != null) {
                        exportFile = new File(result.getPath());
                    }
                }

                if (exportFile != null) {
                    try {
                        // AssetFileDescriptor-based opening only works for assets stored
                        // uncompressed in the APK; a compressed asset raises an IOException here,
                        // which the catch below handles.
                        AssetFileDescriptor descriptor = getResources().getAssets().openFd(photoPath);
                        copyAssetToFile(descriptor, exportFile);
                        // The scan broadcast lets the media store pick up the new file, which
                        // setAsWallpaper then looks up by path.
                        Intent notify = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
                        sendBroadcast(notify);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes any partially written file so a later export does not skip this
                        // name because the file exists.
                        exportFile.delete();
                    }
                }
            }
        }
        return result;
    }

    private static String uniqueFileUri(String basePath, String baseName, String extension) {
        String attempt = baseName + extension;
        File attemptFile = new File(basePath, attempt);
        int index = 0;
        while (attemptFile.exists()) {
            index++;
            attempt = baseName + index + extension;
            attemptFile = new File(basePath, attempt);
        }

        return "file://" + basePath + File.separator + attempt;
    }

    /**
     * Reaches the fragment for a page through the adapter's instantiateItem, which returns the
     * existing fragment when there is one and also refreshes the adapter's weak reference. The
     * bounds check lets callers pass position + 1 on the last page without effect.
     */
    private void updateFragmentCaption(int itemIndex, boolean isVisible, boolean allowAnimation) {
        if (itemIndex >= 0 && itemIndex < pagerAdapter.getCount()) {
            Object item = pagerAdapter.instantiateItem(pager, itemIndex);
            if (item != null) {
                ((PhotoViewerFragment) item).setCaptionVisible(isVisible, allowAnimation);
            }
        }
    }

    /**
     * Streams the asset into dest in 8 KB chunks until read returns -1, then closes both streams
     * in finally. An IOException is logged and rethrown so exportImage can delete the target file.
     */
    private static void copyAssetToFile(AssetFileDescriptor src, File dest) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            final int bufferSize = 8192;
            byte[] bytes = new byte[bufferSize];
            input = new BufferedInputStream(src.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(dest));
            int byteReadCount = -1;
            while ((byteReadCount = input.read(bytes)) != -1) {
                output.write(bytes, 0, byteReadCount);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Builds an ACTION_SEND intent of type image/jpeg whose stream extra is a content URI under
     * the app's FileAssetProvider authority with the asset path appended. For example, a file
     * "a.jpg" gives ".../FileAssetProvider/Gallery210825/gallery_690478_623844_210825/a.jpg". The
     * intent is wrapped in a titled chooser, and the result is null when sharing is off or the
     * index has no photo.
     */
    private Intent createShareIntent(int itemIndex) {
        Intent shareIntent = null;
        if (shareEnabled) {
            if (shareEnabled) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                String photoPath = getPhotoPath(itemIndex);
                if (photoPath != "") {
                    Uri shareUri = Uri.parse("content://com.mivorio.dev623844.app690478.provider.FileAssetProvider" + "/" + photoPath);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                } else {
                    shareIntent = null;
                }
            }
        }

        if (shareIntent != null) {
            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
        }

        return shareIntent;
    }

    /**
     * Maps a page index to its asset path inside the gallery folder. It returns an empty string
     * for an out-of-range index or a blank array entry, and every caller treats that empty string
     * as "no photo".
     */
    private String getPhotoPath(int itemIndex) {
        Resources res = getResources();
        String[] photoFiles = res.getStringArray(R.array.Gallery210825_photo_files);
        String photoPath = "";
        if (itemIndex >= 0 && itemIndex < photoFiles.length && !"".equals(photoFiles[itemIndex])) {
            photoPath = "Gallery210825/gallery_690478_623844_210825/" + photoFiles[itemIndex];
        }
        return photoPath;
    }

    /**
     * Uses one of two routes. On API 9 and up, or when WallpaperFallback asks for a chooser, the
     * photo is exported to external storage and offered as a MediaStore URI through an
     * ACTION_ATTACH_DATA chooser. If no activity answers, it falls back to WallpaperFallback.show
     * or to WallpaperManager. On older builds it writes the asset stream to WallpaperManager
     * directly.
     */
    private void setAsWallpaper(int itemIndex) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.useChooser()) {
                if (wallpaperEnabled) {
                    // export the image from the APK to external storage and offer it through a chooser
                    String photoPath = getPhotoPath(itemIndex);
                    if (photoPath != "") {
                        Uri imageUri = exportImage(itemIndex, wallpaperEnabled);

                        File imageFile = new File(imageUri.getPath());
                        String imagePath = imageFile.getAbsolutePath();

                        // Get the content URI for the image file
                        ContentResolver resolver = getContentResolver();
                        Cursor cursor = resolver
                                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        new String[]{MediaStore.Images.Media._ID},
                                        MediaStore.Images.Media.DATA + "=? ",
                                        new String[]{imagePath}, null);
                        Uri contentImageUri = null;
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor
                                    .getColumnIndex(MediaStore.MediaColumns._ID));
                            contentImageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else {
                            // If the file is not in the MediaStore yet, insert it
                            if (imageFile.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.MediaColumns.DATA, imagePath);
                                contentImageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                        }
                        // Closed after either branch, because the cursor can be non-null yet empty
                        // in the insert branch.
                        if (cursor != null) {
                            cursor.close();
                        }
                        imageUri = contentImageUri;

                        if (imageUri != null) {
                            // ACTION_ATTACH_DATA with an image MIME type lets wallpaper pickers
                            // and similar apps offer "set as"; the grant flags give the chosen app
                            // access to the content URI.
                            Intent setWallpaper = new Intent(Intent.ACTION_ATTACH_DATA);
                            setWallpaper.setDataAndType(imageUri, "image/*");
                            setWallpaper.putExtra("mimeType", "image/*");
                            setWallpaper.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooser = Intent.createChooser(setWallpaper, getString(R.string.set_as_chooser_title));

                            // The chooser is started with a new-task flag.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException e) {
                                // Reached only when no installed activity accepts
                                // ACTION_ATTACH_DATA.
                                if (WallpaperFallback.isAvailable()) {
                                    WallpaperFallback.show(this);
                                } else {
                                    try {
                                        if (photoPath != "") {
                                            InputStream istr;
                                            try {
                                                // The flag is raised before setStream because
                                                // setStream triggers the wallpaper-changed broadcast
                                                // that the receiver checks; it is lowered again if
                                                // opening or writing the stream fails.
                                                wallpaperSetPending = true;
                                                istr = getResources().getAssets().open(photoPath);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(istr);
                                                } finally {
                                                    istr.close();
                                                }
                                            } catch (IOException ioe) {
                                                wallpaperSetPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException npe) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // set the wallpaper directly through the WallpaperManager on API < 9
                String photoPath = getPhotoPath(itemIndex);
                // Same direct WallpaperManager route as the fallback above, used on API levels
                // below 9 where the chooser route is not taken.
                if (photoPath != "") {
                    InputStream istr;
                    try {
                        wallpaperSetPending = true;
                        istr = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(istr);
                        } finally {
                            istr.close();
                        }
                    } catch (IOException ioe) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * If storage permission is already granted, the current page is set as wallpaper at once.
     * Otherwise the permission is requested, first through an explanation dialog when the system
     * reports a prior denial. The grant arrives in onRequestPermissionsResult under code 2, which
     * retries setAsWallpaper on whatever page is current then.
     */
    private void requestStoragePermissionAndSet() {
        permissionRequestCode = 2;
        if (ContextCompat
                .checkSelfPermission(
                        this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String permRequestDescription = getString(R.string.file_save_permission_request);
                AlertDialog messageBox = new AlertDialog.Builder(this)
                        .setMessage(permRequestDescription)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Gallery210825_Content.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode);
                                        break;
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Gallery210825_Content.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode);
                                        break;
                                }
                            }
                        })
                        .create();
                messageBox.show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            // we already have permission
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * During a swipe the page at position and the one to its right are both on screen, so both get
     * the current caption state without animation.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updateFragmentCaption(position, captionsShown, false);
        updateFragmentCaption(position + 1, captionsShown, false);
    }

    @Override
    protected final boolean isContentActivity() {
        return true;
    }

    /**
     * Refreshes the caption state of the newly selected page without animation.
     */
    @Override
    public final void onPageSelected(int position) {
        pager.activeView = null;
        updateFragmentCaption(position, captionsShown, false);
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery210825_activity_title);
    }

    @Override
    protected final boolean shouldShowPromo() {
        return promoHelper.shouldShow(this, "none");
    }

    @Override
    protected final void setupContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Swaps each unpinned detail theme for its pinned counterpart, so this screen always uses a
     * pinned theme; any other theme passes through unchanged.
     */
    @Override
    public final int getThemeResId() {
        int result = super.getThemeResId();
        if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            result = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (result == R.style.DetailOverrides_UnpinnedNoImage) {
            result = R.style.DetailOverrides_PinnedNoImage;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Adds the content banner to the base class's ad loading.
     */
    @Override
    public final void loadAds() {
        super.loadAds();
        LinearLayout layout = findViewById(R.id.contentAdLayout);
        AdLoader.loadBanner(this, layout, AdConfig.AdPlacement.CONTENT);
    }

    /**
     * Dispatches on the group ids set in onCreateContextMenu: 1 for wallpaper and 3 for share.
     * Group 2 is consumed with no action, and other groups fall through to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = pager.getCurrentItem();
        if (position != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        requestStoragePermissionAndSet();
                    }
                    return true;
                case 2:
                    return true;
                case 3:
                    if (shareEnabled) {
                        Intent share = createShareIntent(position);
                        if (share != null) {
                            startActivity(share);
                        }
                    }
                    return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * captionsShown is restored before the adapter is created so the first fragments built by
     * getItem get the right caption state. The wallpaper receiver registered here is unregistered
     * in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar();

        // With no saved state, captions start as captionsEnabled; with saved state, a missing key
        // defaults to shown.
        captionsShown = savedInstanceState == null ? captionsEnabled : savedInstanceState.getBoolean("CaptionState", true);
        imageCache = ImageCache.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Converts 16 dp to pixels for the gap between pages, for example 32 px at a density of
        // 2.0.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        // A missing extra and a missing "index_position" key both leave -1, which keeps the pager
        // on page 0; otherwise it jumps without a scroll animation.
        if (restorePosition) {
            int scrollTo = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                scrollTo = extras.getInt("index_position", -1);
            }
            if (scrollTo != -1) {
                pager.setCurrentItem(scrollTo, false);
            }
        }

        LinearLayout layout = findViewById(R.id.contentAdLayout);
        AdLoader.loadBanner(this, layout, AdConfig.AdPlacement.CONTENT);
    }

    /**
     * The group ids used here must match the switch in onContextItemSelected.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, 0, 0,
                    R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0,
                    R.string.photo_context_menu_share);
        }
    }

    /**
     * Removes inflated items for features that are off, then adds the share item in code, showing
     * its icon in the action bar when there is room.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();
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
            MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Pairs with the registration in onCreate; unregistering a receiver that is not registered
     * throws IllegalArgumentException.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * The caption toggle animates the current page and updates every other live fragment without
     * animation. Pages not created yet read captionsShown later through getItem.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.captions: {
                captionsShown = !captionsShown;
                int position = pager.getCurrentItem();
                updateFragmentCaption(position, captionsShown, true);

                // Walks every position, but only fragments still held through their weak
                // references are updated; cleared or missing entries are skipped.
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment registered = null;
                    WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
                    if (fragmentRef != null) {
                        registered = fragmentRef.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) registered;
                    if (i != position && fragment != null) {
                        fragment.setCaptionVisible(captionsShown, false);
                    }
                }

                return true;
            }
            case R.id.set_as_wallpaper:
                requestStoragePermissionAndSet();
                return true;
            case R.id.share:
                startActivity(createShareIntent(pager.getCurrentItem()));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * Only code 2, the storage request, is handled here. A cancelled request delivers an empty
     * grantResults array, which the length check treats as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, try again
                    setAsWallpaper(pager.getCurrentItem());

                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Reads the caption state again after onCreate, using the same key and default as onCreate.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Stores the caption state under the key that onCreate and onRestoreInstanceState read.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("CaptionState", captionsShown);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * A state-saving fragment adapter that also keeps a weak reference to each live page fragment
     * by position. This lets the activity reach on-screen fragments for caption updates without
     * keeping destroyed fragments in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Maps a position to a weak fragment reference. Entries are cleared but never removed, so
         * the map grows to at most one entry per photo.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
        }

        /**
         * Clears the reference when a page is torn down so the caption loop stops seeing that
         * fragment.
         */
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
            if (fragmentRef != null) {
                fragmentRef.clear();
            }
        }

        /**
         * Re-reads the photo-file array on each call, so the page count always equals that array's
         * length.
         */
        @Override
        public final int getCount() {
            return getResources().getStringArray(R.array.Gallery210825_photo_files).length;
        }

        /**
         * Builds the page fragment from the entries at index i of the file, title and caption
         * arrays. The title and caption arrays must be at least as long as the file array,
         * otherwise indexing throws ArrayIndexOutOfBoundsException.
         */
        @Override
        public final Fragment getItem(int i) {
            Fragment result = null;

            Resources res = getResources();
            if (res != null) {
                String[] photoFiles = res.getStringArray(R.array.Gallery210825_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery210825_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery210825_photo_captions);
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    result = PhotoViewerFragment.newInstance("Gallery210825/gallery_690478_623844_210825/" + photoFiles[i], photoTitles[i], photoCaptions[i], captionsShown, imageCache);
                }
            }

            return result;
        }

        /**
         * The superclass returns the existing fragment for the position or creates one. Any older
         * reference is cleared and replaced so the map always points at the fragment currently
         * attached.
         */
        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object result = super.instantiateItem(container, position);
            if (result != null) {
                PhotoViewerFragment photoFragment = (PhotoViewerFragment)result;
                WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
                if (fragmentRef != null) {
                    fragmentRef.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(photoFragment));
            }
            return result;
        }

    }

}
