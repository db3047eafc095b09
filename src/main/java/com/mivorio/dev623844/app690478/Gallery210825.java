/*
 * Shows the bundled photos as a grid of square thumbnails and offers a long-press menu to set a
 * photo as wallpaper or share it. The adapter reads one asset list to draw thumbnails, while
 * wallpaper and share actions map the same grid position into a second list with photoAssetPath.
 * Setting a wallpaper first checks the storage-write permission and keeps the chosen position in
 * pendingPosition until onRequestPermissionsResult. setWallpaper then either streams the asset to
 * WallpaperManager or copies it to public Pictures storage and hands its MediaStore URI to a
 * chooser. A receiver registered in onCreate and unregistered in onDestroy shows a success toast
 * when wallpaperPending is set.
 */
package com.mivorio.dev623844.app690478;

import android.Manifest;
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

public class Gallery210825 extends MivorioActivity implements ItemClickListener {

	/**
	 * One instance is kept for the activity's life, so onDestroy unregisters the same object that
	 * onCreate registered.
	 */
	private final BroadcastReceiver wallpaperReceiver = new Gallery210825.WallpaperReceiver();
	/**
	 * Both are computed from the display size in onCreate, and columnWidth sets the thumbnail
	 * side.
	 */
	private int columnWidth = 0;
	private int spanCount = 0;
	PhotoAdapter adapter;
	/**
	 * -1 marks the theme as not yet resolved, so onCreate looks it up only once.
	 */
	int themeId = -1;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	private int lastPosition = -1;
	/**
	 * Set just before a direct WallpaperManager.setStream call, and cleared on failure or by
	 * WallpaperReceiver after its toast.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Static so the static nested view holder can read them; every instance of this activity
	 * shares them.
	 */
	private static boolean wallpaperEnabled = !DeviceCheck.isRestricted();
	private static boolean shareEnabled = true;
	private static MivorioActivity.PromoHelper promoHelper = new MivorioActivity.PromoHelper();
	/**
	 * 1 selects a GridLayoutManager with spacing, and any other value gives a plain vertical list.
	 */
	private int layoutType = 1;
	/**
	 * Holds the requested action and grid position while the asynchronous permission request runs,
	 * so the result callback knows which photo to use.
	 */
	int pendingAction;
	private int pendingPosition;

	@Override
	protected final boolean isContentActivity() {
		return false;
	}

	@Override
	public final String[] getActivityClasses() {
		return this.getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getActivityType() {
		return "Photo Index";
	}

	@Override
	protected final String getActivityTitle() {
		return this.getString(R.string.Gallery210825_activity_title);
	}

	@Override
	protected final boolean shouldShowPromo() {
		return promoHelper.shouldShow(this, "none");
	}

	@Override
	protected final void setupContentView() {
		this.setContentView(R.layout.photo_index_main);
	}

	@Override
	public final void loadAds() {
		super.loadAds();
		AdLoader.loadBanner(this, this.findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
	}

	/**
	 * Copies the asset at position into Pictures/Beach Wallpaper under a unique name and returns
	 * its file URI. Returns null if no target could be made. The URI is returned even when the
	 * copy fails; the partial file is then deleted.
	 */
	private Uri exportPhoto(int position, boolean saveAsWallpaper) {
		String assetPath = photoAssetPath(position);
		Uri fileUri = null;
		File targetFile = null;
		if (assetPath != "") {
			Uri assetUri = Uri.parse(assetPath);
			if (assetUri != null) {
				String fileName = assetUri.getLastPathSegment();
				// The extension is taken from the last dot: "sea.png" gives ".png", and a name
				// without a dot falls back to ".jpg".
				String extension = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : ".jpg";
				String filePrefix;
				// For wallpapers the prefix is always "wallpaper" with the source extension, so
				// "sea.png" is saved as wallpaper.png, or wallpaper1.png if that name is taken.
				if (saveAsWallpaper) {
					if (fileName == null || "".equals(fileName)) {
						filePrefix = "wallpaper";
						extension = ".jpg";
					} else {
						filePrefix = "wallpaper";
						extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : ".jpg";
					}
				} else {
					// Here the prefix is the whole last segment, extension included, so "sea.png"
					// gives the name "sea.png.png".
					if (fileName != null && !"".equals(fileName)) {
						filePrefix = fileName;
					} else {
						filePrefix = "image";
						extension = ".jpg";
					}
				}

				File picturesDir;
				// Before API 8 there is no public-directory lookup, so the Pictures path is built
				// by hand under the storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					picturesDir = new File(Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES), File.separator + "Beach Wallpaper");
				} else {
					picturesDir = new File(Environment.getExternalStorageDirectory() +
							File.separator + "Pictures" + File.separator + "Beach Wallpaper");
				}
				if (!picturesDir.exists()) {
					picturesDir.mkdirs();
				}
				String targetDirectory = picturesDir.getAbsolutePath();
				String targetFileUri = null;
				if (targetDirectory != null) {
					targetFileUri = uniqueFileUri(targetDirectory, filePrefix, extension);
				}
				if (targetFileUri != null) {
					fileUri = Uri.parse(targetFileUri);
					if (fileUri != null) {
						targetFile = new File(fileUri.getPath());
					}
				}
				if (targetFile != null) {
					try {
						// openFd works only on assets stored uncompressed in the APK; otherwise it
						// throws an IOException, which lands in the catch below.
						copyAsset(getResources().getAssets().openFd(assetPath), targetFile);
						// Asks the media scanner to index the new file, so it can appear in
						// MediaStore, which setWallpaper queries next.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
					} catch (IOException e) {
						e.printStackTrace();
						targetFile.delete();
					}
				}

			}
		}
		return fileUri;
	}

	private static String uniqueFileUri(String directory, String userName, String extension) {
		//each filename generated by this method will be unique
		File f;
		String filename = userName + extension;
		int i = 0;
		f = new File(directory, filename);
		while (f.exists()) {
			i++;
			filename = userName + i + extension;
			f = new File(directory, filename);
		}
		return "file://" + directory + File.separator + filename;
	}

	/**
	 * Copies in 8 KB chunks until read returns -1. Closing the buffered output stream in finally
	 * flushes the last partial buffer. Exceptions are rethrown so the caller can delete the
	 * partial file.
	 */
	private static void copyAsset(AssetFileDescriptor assetFd, File target) throws IOException {
		InputStream is = null;
		OutputStream os = null;
		try {
			byte[] buffer = new byte[8192];
			int bytes;
			is = new BufferedInputStream(assetFd.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(target));
			while ((bytes = is.read(buffer)) != -1) {
				os.write(buffer, 0, bytes);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Returns "" for a blank array entry. Grid positions index this array, so it must have the
	 * same order and length as the adapter's index array.
	 */
	private String photoAssetPath(final int position) {
		String assetPath = "";
		String[] photo_files = getResources().getStringArray(R.array.Gallery210825_photo_files);
		if (!"".equals(photo_files[position])) {
			assetPath = "Gallery210825/gallery_690478_623844_210825/" + photo_files[position];
		}
		return assetPath;
	}

	private void setWallpaper(final int position) {
		if (wallpaperEnabled) {
			// Below API 9, and when WallpaperFallback.useChooser() is false, the asset is streamed
			// straight into WallpaperManager with no file copy.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && ! WallpaperFallback.useChooser()) {
				String assetPath = photoAssetPath(position);
				if (assetPath != "") {
					try {
						wallpaperPending = true;
						InputStream assetStream = getResources().getAssets().open(assetPath);
						try {
							WallpaperManager.getInstance(Gallery210825.this).setStream(assetStream);
						} finally {
							assetStream.close();
						}
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(Gallery210825.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else if (wallpaperEnabled) {
				String assetPath = photoAssetPath(position);
				if (assetPath != "") {
					// wallpaperEnabled is true in this branch, so the copy is saved under the
					// "wallpaper" prefix.
					Uri targetUri = exportPhoto(position, wallpaperEnabled);
					File targetFile = new File(targetUri.getPath());
					Uri uri = null;
					String targetPath = targetFile.getAbsolutePath();
					// Looks up the MediaStore row by file path. If the scan started in exportPhoto
					// has not indexed the file yet, a row is inserted directly so a content URI
					// still exists.
					Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[]{MediaStore.Images.Media._ID},
							MediaStore.Images.Media.DATA + "=? ",
							new String[]{targetPath}, null);
					if (cursor != null && cursor.moveToFirst()) {
						int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
						uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					} else if (targetFile.exists()) {
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, targetPath);
						uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					if (cursor != null) {
						cursor.close();
					}

					if (uri != null) {
						// ATTACH_DATA with an image content URI lets the user pick an app to apply
						// the picture. The grant flags give that app access to the URI.
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(uri, "image/*");
						intent.putExtra("mimeType", "image/*");
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
								Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

						Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
						chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						try {
							startActivity(chooserIntent);
						} catch (ActivityNotFoundException anfe) {
							if (WallpaperFallback.isAvailable()) {
								WallpaperFallback.show(this);
							} else {
								try {
									if (assetPath != "") {
										wallpaperPending = true;
										InputStream assetStream = getResources().getAssets().open(assetPath);
										try {
											WallpaperManager.getInstance(Gallery210825.this).setStream(assetStream);
										} finally {
											assetStream.close();
										}
									}
								} catch (IOException e) {
									wallpaperPending = false;
									Toast.makeText(Gallery210825.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								} catch (NullPointerException ne) {
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//register wallpaper receiver
		final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, wallpaperFilter);

		if (themeId == -1) {
			themeId = MenuActions.resolveThemeId(this);
		}

		initToolbar();

		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			int w = display.getWidth();
			int h = display.getHeight();
			// The column count is rounded up so columns fill the width. For 1920x1080:
			// min(640,360)=360, 1920/360=5, 5 < 5.33 gives 6, and the column width becomes
			// 1920/6=320.
			columnWidth = Math.min(w / 3, h / 3);

			spanCount = display.getWidth() / columnWidth;
			if (spanCount < (double) display.getWidth() / columnWidth) spanCount++;
			columnWidth = display.getWidth() / spanCount;

			recyclerView.setHasFixedSize(true);
			switch (layoutType) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, spanCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
			}
			recyclerView.setLayoutManager(layoutManager);
			adapter = new PhotoAdapter(this, columnWidth, this);
			if (layoutType == 1) {
				// Spacing is added only to the grid, so the list layout has no gaps.
				recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);
		}
		AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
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
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public final void onItemClick(int position) {
		try {
			Class<?> contentActivityClass = Class.forName("com.mivorio.dev623844.app690478.Gallery210825_Content");
			Intent intent = new Intent(this, contentActivityClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			ActivityLauncher.start(this, intent);
		} catch (ClassNotFoundException e) {
		}
	}


	/**
	 * Static, so it holds no reference to the activity. It reaches the activity only through the
	 * listener and the outer class's static flags.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {

		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			public PhotoViewHolder(View v, int columnWidth, ItemClickListener listener) {
				super(v);
				this.clickListener = listener;
				v.setOnClickListener(this);
				// The long-press menu listener is attached only when at least one menu option
				// would be shown.
				if (wallpaperEnabled || shareEnabled) {
					v.setOnCreateContextMenuListener(this);
				}
				thumbnail = v.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(columnWidth, columnWidth);
					thumbnail.setLayoutParams(layoutParams);
				}
			}

			ImageView thumbnail = null;
			private ItemClickListener clickListener;

			@Override
			public final void onClick(View v) {
				if (clickListener != null) {
					// getAdapterPosition can be RecyclerView.NO_POSITION while the layout is
					// changing, and that value is passed on unchanged.
					int index = getAdapterPosition();
					clickListener.onItemClick(index);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
				// The adapter position becomes the menu item id. Group 1 means wallpaper and group
				// 3 means share, and onContextItemSelected decodes both.
				int index = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, index, 0, R.string.photo_context_menu_share);
				}
			}
		}

		public PhotoAdapter(Context context, int columnWidth, ItemClickListener listener) {
			inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);
			resources = context.getResources();
			// Field initializers run before this constructor body, so filesArrayId already holds
			// the index array id here.
			photoFiles = resources.getStringArray(filesArrayId);
			thumbnailSize = columnWidth;
			clickListener = listener;

		}

		private ItemClickListener clickListener;
		private final LayoutInflater inflater;
		private ImageCache imageCache = null;
		Resources resources;
		String photoFiles[];
		int filesArrayId = R.array.Gallery210825_photo_index_files;
		private int thumbnailSize;

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			PhotoViewHolder holder = new PhotoViewHolder(view, thumbnailSize, clickListener);
			return holder;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			BitmapDrawable bmd = null;
			PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
			if (photoHolder != null) {

				final ImageView imv = photoHolder.thumbnail;
				if (imv != null) {
					String imgPath = "Gallery210825/gallery_690478_623844_210825/" + photoFiles[position];
					ImageLoadCallback callback = new ImageLoadCallback(imv, imgPath);
					// The tag records the path this view expects. A drawable returned at once from
					// the cache is shown and the tag cleared. Otherwise the view keeps the tag for
					// the callback passed to getDrawable.
					imv.setTag(imgPath);
					bmd = imageCache.getDrawable(imgPath, callback);
					if (bmd != null) {
						imv.setImageDrawable(bmd);
						imv.setTag(null);
					}
				}
			}

		}

		@Override
		public final int getItemCount() {
			// The grid size comes from the index array, not from the array used by photoAssetPath.
			return photoFiles.length;
		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id is the grid position stored by the view holder, so NO_POSITION goes to the
		// superclass.
		int itemId = item.getItemId();
		boolean retValue = true;
		switch (itemId) {
			case RecyclerView.NO_POSITION:
				retValue = super.onContextItemSelected(item);
				break;

			default:
				switch (item.getGroupId()) {
					case 1:
						if (wallpaperEnabled) {
							// 2 doubles as the permission request code, matching the case 2 branch
							// of onRequestPermissionsResult. The direct request below passes the
							// same literal.
							pendingAction = 2;
							pendingPosition = itemId;
							if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
								// When a rationale is due, only the OK button requests the
								// permission. Cancel leaves the wallpaper unset.
								if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
									String message = this.getString(R.string.file_save_permission_request);
									DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											switch (which) {
												case DialogInterface.BUTTON_POSITIVE:
													ActivityCompat.requestPermissions(Gallery210825.this,
															new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
															pendingAction);
													break;
											}
										}
									};
									android.support.v7.app.AlertDialog dlg = new android.support.v7.app.AlertDialog.Builder(Gallery210825.this).setMessage(message).setPositiveButton(android.R.string.ok, dialogListener).setNegativeButton(android.R.string.cancel, dialogListener).create();
									dlg.show();
								}
								else {
									ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
								}
							}
							else {
								// With the permission already granted, the wallpaper is set at
								// once without the asynchronous round trip.
								setWallpaper(pendingPosition);
							}
						}
						break;
					// Group 2 consumes the selection without doing anything.
					case 2:
						break;
					case 3:
						retValue = true;
						if (shareEnabled) {
							Intent intent = null;
							if (shareEnabled) {
								intent = new Intent(Intent.ACTION_SEND);
								intent.setType("image/jpeg");
								String assetPath = photoAssetPath(itemId);
								if (assetPath != "") {

									// The photo is shared as a content URI naming the asset path,
									// served by FileAssetProvider. The type is image/jpeg whatever
									// the file extension.
									intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev623844.app690478.provider.FileAssetProvider/" + assetPath));
									intent = Intent.createChooser(intent, getString(R.string.share_using));
								} else {
									intent = null;
								}
							}
							if (intent != null) {
								startActivity(intent);
							}
						}
						break;
					default:
						retValue = super.onContextItemSelected(item);
				}
				break;
		}
		return retValue;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[],
										   int[] grantResults) {
		switch (requestCode) {
			case 2: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setWallpaper(pendingPosition);
				}
			}
			break;

			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

	/**
	 * Non-static, so it reads and clears the activity's wallpaperPending. Any other wallpaper
	 * change only reaches it with the flag false, so no toast is shown then.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {

			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}
}
