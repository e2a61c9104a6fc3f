/*
 * Models one media-store entry (row id, file path, orientation, media type, modified date) and
 * holds static helpers for image files on disk. The two Cursor constructors fill the fields from a
 * media-store query row. The EXIF helpers read a file's orientation tag and either rewrite the
 * file turned upright (rotatePhoto → getBitmap → rotate → saveBitmap) or return an upright bitmap
 * without touching the file (getResizedBitmapFromFile). All file helpers log failures through
 * LogUtil and return or yield null rather than throw.
 */
package com.sybenex.nc2sdk.editor;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import b.a.a.a.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

class ImageModel implements Serializable {
	/** Media Type  */
	public static class AndroidMultiMediaType {
		/** Image media type. */
		public static final int MEDIA_TYPE_IMAGE = 1;
		/** Audio media type. */
		@SuppressWarnings("unused")
		public static final int MEDIA_TYPE_AUDIO = 2;
		/** Video media type. */
		@SuppressWarnings("unused")
		public static final int MEDIA_TYPE_VIDEO = 3;
		/**
		 * Zero, which is also the value an unset mediaType field holds.
		 */
		public static final int MEDIA_TYPE_NONE = 0;
	}

    /**
     * Read from column 0 of the cursor, so the query's projection must put the row id first.
     */
    public long _id;// default id
    public String path;
    public long modifiedDate;
    public int degrees; // @see Exif#orientation
    public int mediaType;
    /**
     * Transient, so it is not serialized and is null after deserialization.
     */
    public transient RectF cropArea;
    public int order;

	/** default constructor */
	public ImageModel() {
		super();
	}

	/** constructor */
    public ImageModel(Cursor c) {
		// Reads DATA, ORIENTATION and MEDIA_TYPE by name, so the cursor must contain all three
		// columns; modifiedDate is left at 0.
		this._id = c.getLong(0);
		this.path = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
		this.degrees = c.getInt(c.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
		this.mediaType = c.getInt(c.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE));
		this.cropArea = null;
    }

	/** constructor */
	public ImageModel(Cursor c, int mediaType) {
		this._id = c.getLong(0);
		this.path = c.getString(c.getColumnIndex(MediaStore.Files.FileColumns.DATA));
		// Only images carry an orientation column value here; for other types degrees stays 0.
		if(isImageType(mediaType)) {
			this.degrees = c.getInt(c.getColumnIndex(MediaStore.Images.Media.ORIENTATION));			
		}
		this.mediaType = mediaType;
		// DATE_MODIFIED is read for every media type, so the cursor must include it even for
		// non-images.
		this.modifiedDate = c.getLong(c.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
		this.cropArea = null;
	}

	/** Is Image Type?
	 * @param mediaType media type
     * */
	public static boolean isImageType(int mediaType) {
		boolean isImageType;
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			isImageType = (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) ? true : false;
		} else {
			isImageType = (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) ? true : false;
		}
		return isImageType;
	}

	/**	Exif Orientation to degrees.
	 * @param orientation exif
	 * @return degrees
	 */
	public static int exifOrientationToDegrees(int orientation) {
		// Only the three pure rotation tags map to degrees; e.g. ORIENTATION_ROTATE_270 gives 270,
		// while NORMAL, undefined and the flip or transpose tags all give 0.
		if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		return 0;
	} 
	
	/**	rotate the bitmap by degrees	
	 * @param b bitmap
	 * @param degrees degrees
	 * @return new bitmap.
	 */
	private static Bitmap rotate(Bitmap b, int degrees) {
		// A zero angle or null bitmap returns the input unchanged.
		if (degrees != 0 && b != null) {
			Matrix m = new Matrix();
			m.setRotate(degrees, (float) b.getWidth(), (float) b.getHeight());
			try {
				Bitmap b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
				// createBitmap may hand back the same instance; recycling is skipped then so the
				// returned bitmap stays usable.
				if (b != b2) {
					b.recycle();
					b = b2;
				}
			} catch (OutOfMemoryError ex) {
				// We have no memory to rotate. Return the original bitmap.
				LogUtil.log(ex);
			}
		}
		return b;
	}

	/**
	 * Save the bitmap as JPEG to the path.
	 */
	private static void saveBitmap(String path, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		// Overwrites the file at path with a quality-100 JPEG; a null bitmap or a file that cannot
		// be opened leaves it untouched.
		File f = new File(path);
		OutputStream os = null;
		try {
			os = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			LogUtil.log(e);
		}
		if (os == null) {
			return;
		}
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
		try {
			os.close();
		} catch (IOException e) {
			LogUtil.log(e);
		}
	}

	/** If it needs, rotate photo file.
	 * @param uri photo uri
	 * @see #exifOrientationToDegrees(int)
	 * @see #rotate(Bitmap, int)
	 * @see #saveBitmap(String, Bitmap)
	 */
	public static void rotatePhoto(Uri uri) {
		ExifInterface f;
		try {
			// Takes the URI's path as a file path, so this expects a file-scheme URI.
			String path = uri.getPath();
			f = new ExifInterface(path);
            int orientation = f.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int degrees = exifOrientationToDegrees(orientation);
            // Files already upright are never decoded or rewritten.
            if(degrees != 0) {
            	Bitmap b = rotate(getBitmap(path), degrees);
            	saveBitmap(path, b);
            }
		} catch (IOException e) {
			LogUtil.log(e);
		}
	}

	/**	Create resized bitmap
	 * @param file original file
	 * @return resized bitmap
	 */
	public static Bitmap getResizedBitmapFromFile(File file) {
		Bitmap bm = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inDither = true;
		// Bounds-only pass: fills outWidth and outHeight without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
		int width = opts.outWidth;
		int height = opts.outHeight;

		ExifInterface ei = null;
		try {
			ei = new ExifInterface(file.getAbsolutePath());
		} catch (IOException e) {
			LogUtil.log(e);
		}
		int orientation = ei != null
				? ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
				: ExifInterface.ORIENTATION_NORMAL;
		// Same mapping as exifOrientationToDegrees; a file with no readable EXIF counts as
		// upright.
		int degrees = 0;
		if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
			degrees = 90;
		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
			degrees = 180;
		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
			degrees = 270;
		}

		double scale = 1;

		// Calculate inSampleSize
		int isz = 1;
		// Picks the largest power of two not above scale; with scale at 1 the loop body never runs
		// and the sample size is 1.
		for (int i = 2; i <= scale; i *= 2) {
			isz = i;
		}

		opts = new BitmapFactory.Options();
		opts.inDither = true;

		opts.inSampleSize = isz;
		// RGB_565 uses 2 bytes per pixel instead of 4, halving decode memory.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;

		int tryCount = 0;

		while (bm == null) {
			try {
				bm = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
				if (bm == null) {
					// A null decode is routed to the generic catch below, which ends the loop and
					// returns null.
					throw new Exception();
				} else {
					// With scale 1 and a sample size of at least 1 this is false, so only rotation
					// can produce a new bitmap.
					boolean scaleOK = scale > opts.inSampleSize;
					boolean rotateOK = degrees > 0;
					if (scaleOK || rotateOK) {
						Bitmap scaledImage = null;

						if (rotateOK) {
							Matrix m = new Matrix();
							// Rotates about the bitmap's centre; for 90 or 270 the result has
							// width and height swapped.
							m.setRotate(degrees, (float) bm.getWidth() / (float) 2, (float) bm.getHeight() / (float) 2);
							scaledImage = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, false);
						}
						if (scaleOK) {
							double newImageHeight = (double) height / (double) (scale);
							double newImageWidth = (double) width / (double) (scale);

							if (scaledImage == null) {
								scaledImage = Bitmap.createScaledBitmap(bm, (int) newImageWidth, (int) newImageHeight,
										true);
							} else {
								scaledImage = Bitmap.createScaledBitmap(scaledImage, (int) newImageWidth,
										(int) newImageHeight, true);
							}
						}
						// The decoded original is recycled only after a replacement exists.
						if (scaledImage != null) {
							bm.recycle();
							bm = scaledImage;
						}
					}
					break;
				}

			} catch (OutOfMemoryError ex) {
				// Up to three retries, each doubling the sample size: 1 → 2 → 4 → 8; a fourth
				// OutOfMemoryError gives up and returns null. Any partly built bitmap is recycled
				// first.
				if (tryCount < 3) {
					if (bm != null) {
						bm.recycle();
						bm = null;
					}
					opts.inSampleSize *= 2;
					LogUtil.log("Reduce Sample Size Rate => " + opts.inSampleSize);
					tryCount++;
				} else {
					LogUtil.log(ex);
					bm = null;
					break;
				}
			} catch (Exception ex) {
				LogUtil.log(ex);
				bm = null;
				break;
			}
		}

		return bm;
	}

	
	/** Media Type about image media store
	 *
	 * @return media type
	 */
	public static int getImageTypeInMediaStore() {
		int imageDataTypeFromContentProvider;
		// Both branches give MEDIA_TYPE_IMAGE, so the result is the same on every SDK level.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			imageDataTypeFromContentProvider = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;

		} else {
			imageDataTypeFromContentProvider = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
		}

		return imageDataTypeFromContentProvider;
	}

	/**	get Bitmap from path.
	 * @param path file path
	 * @return bitmap
	 */
	private static Bitmap getBitmap(String path) {
		Bitmap b = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Full-resolution decode with no sampling, reading through the file descriptor with a 32
		// KB scratch buffer.
		opts.inInputShareable = true;
		opts.inDither = false;
		opts.inTempStorage = new byte[32 * 1024];
		opts.inPurgeable = true;
		opts.inJustDecodeBounds = false;

		File file = new File(path);
		FileInputStream fs = null;
		try {
			fs = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			LogUtil.log(e);
		}

		// Returns null if the file could not be opened or decoding fails; the stream is closed in
		// every case.
		try {
			if (fs != null)
				b = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, opts);
		} catch (IOException e) {
			LogUtil.log(e);
		} finally {
			if (fs != null) {
				try {
					fs.close();
				} catch (IOException e) {
					LogUtil.log(e);
				}
			}
		}
		return b;
	}
}
