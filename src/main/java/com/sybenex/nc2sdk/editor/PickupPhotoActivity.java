/*
 * Screen without its own layout that gets one photo from the gallery or the camera, as chosen by
 * the IMAGE_SOURCE extra, and returns its Uri as the data of the result intent. onCreate fixes a
 * target JPEG file in the external cache "image" folder, and saved state keeps it and the
 * MediaStore Uri across recreation. onResume launches the picker or camera while that file does
 * not exist. onActivityResult turns the reply into a Uri and finishes. The static helpers build
 * the cache folder and file name, resolve a content Uri to a file path and write a bitmap as JPEG.
 */
package com.sybenex.nc2sdk.editor;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import b.a.a.a.LogUtil;

import com.sybenex.nc2sdk.Nc2Activity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PickupPhotoActivity extends Nc2Activity {

	public static final int IMAGE_FROM_ALBUM = 1000;
	public static final int IMAGE_FROM_CAMERA = 1001;
	public static final int REQUEST_CROP_IMAGE = 1002;
	public static final int REQUEST_EXTERNAL_CROP_IMAGE = 1003;

	public static final String IMAGE_SOURCE = "image_source";

	public static final String CROP = "crop";
	private static final String ACTION_EXTERNAL_CROP = "com.android.camera.action.CROP";

	private File mCurrentPhotoFile;

	private Uri mImageUri;

	private static final String STATE_PHOTO_FILE = "current_photo_file";
	private static final String STATE_IMAGE_URI = "image_uri";

	/**
	 * Creates each "/"-separated level under the external cache dir, one mkdir per level, so "a/b"
	 * yields cache/a/b; it returns the deepest level.
	 */
	public static File getCacheDirectory(Context context, String uniqueName) {
		File appCacheDir = null;

		String subs[] = uniqueName.split("/");
		for (int i = 0;i < subs.length;i++) {
			if (i == 0) {
				appCacheDir = context.getExternalCacheDir();
			}
			File file = new File(appCacheDir, subs[i]);
			if (!file.exists()) {
				file.mkdir();
			}
			appCacheDir = file;
		}

		return appCacheDir;
	}

	/**
	 * Returns the DATA column of the first row for uri, or null when uri is null, the query gives
	 * no cursor or the cursor has no rows; the cursor is closed whenever one is returned.
	 */
	public static String getPathOfPhotoFile(Context context, Uri uri) {

		String selectedImagePath = null;
		if (uri != null) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					null);
			if (cursor != null) {
				try {
					boolean moveToFirst = cursor.moveToFirst();
					if (moveToFirst && cursor.getCount() > 0) {
						int columnIndex = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						selectedImagePath = cursor.getString(columnIndex);
					}
				} finally {
					cursor.close();
				}
			}
		}

		return selectedImagePath;
	}

	/**
	 * Returns without writing when external storage is not mounted. The bitmap is compressed to
	 * JPEG at quality 100 in memory and then written in one call; an error while closing is
	 * ignored.
	 */
	public static void saveBitmapToFile(File file, Bitmap bitmap) throws Exception {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state) == false) {
			return;
		}

		OutputStream outStream = null;

		try {
			file.createNewFile();

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			outStream = new FileOutputStream(file);

			outStream.write(bos.toByteArray());
		} catch (IOException e) {
			throw e;
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The name is IMG_ followed by date and time to the second in the default locale, plus
		// .jpg, so two calls within the same second give the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			mImageUri = savedInstanceState.getParcelable(STATE_IMAGE_URI);
			String path = savedInstanceState.getString(STATE_PHOTO_FILE);
			if (path != null) {
				mCurrentPhotoFile = new File(path);
			}
		}
		if (mCurrentPhotoFile == null) {
			setCurrentPhotoFile();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mCurrentPhotoFile != null) {
			outState.putString(STATE_PHOTO_FILE, mCurrentPhotoFile.getAbsolutePath());
		}
		outState.putParcelable(STATE_IMAGE_URI, mImageUri);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Launches only while the target file is missing; an IMAGE_SOURCE other than the two
		// constants, including an absent one, finishes at once.
		if (mCurrentPhotoFile == null || mCurrentPhotoFile.exists() == false) {
			Intent intent = null;

			switch (getIntent().getIntExtra(IMAGE_SOURCE, -1)) {
				case IMAGE_FROM_ALBUM:
					intent = new Intent(Intent.ACTION_PICK);
					intent.setType("image/*");
					// EXTRA_OUTPUT points at the cache file, but onActivityResult first looks for
					// the picked image in the returned data Uri.
					mImageUri = Uri.fromFile(mCurrentPhotoFile);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
					startActivityForResult(intent, IMAGE_FROM_ALBUM);
					break;

				case IMAGE_FROM_CAMERA:
					intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.TITLE,
							mCurrentPhotoFile.getName());
					values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
					// Camera output goes to a new MediaStore row rather than the cache file;
					// onActivityResult deletes that row on cancel and otherwise maps it to a file
					// path.
					mImageUri = getContentResolver().insert(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							values);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
					startActivityForResult(intent, IMAGE_FROM_CAMERA);
					break;

				default:
					finish();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			if (requestCode == IMAGE_FROM_CAMERA && mImageUri != null) {
				getContentResolver().delete(mImageUri, null, null);
			}
			finish();
			return;
		}

		switch (requestCode) {
			case REQUEST_EXTERNAL_CROP_IMAGE:
				try {
					// On KitKat the crop reply carries the bitmap in the "data" extra, which is
					// saved over mCurrentPhotoFile; on other levels the file is returned
					// unchanged. Any failure returns RESULT_CANCELED.
					if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
						Bundle extras = data.getExtras();
						Bitmap cropedBitmap = extras.getParcelable("data");
						saveBitmapToFile(mCurrentPhotoFile, cropedBitmap);
					}

					setResult(resultCode,
							getIntent().setData(Uri.fromFile(mCurrentPhotoFile)));
				} catch (Throwable t) {
					LogUtil.log(t);
					setResult(RESULT_CANCELED);
				}
				finish();
				return;

			case IMAGE_FROM_ALBUM:
				// With no returned Uri, the album case falls through to the shared result below,
				// which returns the cache file's Uri.
				if (data != null && data.getData() != null) {
					setResult(resultCode, getIntent().setData(data.getData()));
					finish();
					return;
				}
				break;

			case IMAGE_FROM_CAMERA:
				// If the camera wrote only to the MediaStore row, that row's file path replaces
				// the cache file; a null lookup keeps the cache path. The case then falls through
				// to the shared result.
				if (mCurrentPhotoFile.exists() == false) {
					String filePath = getPathOfPhotoFile(this, mImageUri);
					if (filePath != null) {
						mCurrentPhotoFile = new File(filePath);
					}
				}

				Uri.fromFile(mCurrentPhotoFile);
			default:
				break;
		}

		setResult(resultCode,
				getIntent().setData(Uri.fromFile(mCurrentPhotoFile)));
		finish();
	}

	/**
	 * Picks a new timestamped file only when none is set or the current one does not exist.
	 */
	private void setCurrentPhotoFile() {
		if (mCurrentPhotoFile == null || mCurrentPhotoFile.exists() == false) {
			File cacheDir = getCacheDirectory(this, "image");
			mCurrentPhotoFile = new File(cacheDir, getPhotoFileName());
		}
	}

}
