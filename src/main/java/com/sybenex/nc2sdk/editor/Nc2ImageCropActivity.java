/*
 * Shows the image at the path in the IMAGE_FILE_PATH extra in a crop view. On confirm it
 * overwrites that same file with the cropped image as JPEG at quality 70 and returns the path with
 * RESULT_OK. The back button returns RESULT_CANCELED and leaves the file as it was.
 */
package com.sybenex.nc2sdk.editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.extras.helloyako.imagecrop.view.ImageCropView;
import com.sybenex.nc2sdk.Nc2Activity;
import com.sybenex.nc2sdk.util.RFinder;

import java.io.IOException;
import java.io.FileOutputStream;

public class Nc2ImageCropActivity extends Nc2Activity {

	public static final String IMAGE_FILE_PATH = "IMAGE_FILE_PATH";

	private String imageFilePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RFinder.layout("nc2_activity_image_crop"));

		imageFilePath = getIntent().getStringExtra(IMAGE_FILE_PATH);

		final ImageCropView imageView = (ImageCropView) findViewById(RFinder.id("nc2_image_crop"));
		imageView.setImageFilePath(imageFilePath);

		findViewById(RFinder.id("action_bar_confirm")).setOnClickListener(v -> {
			try {
				// Try-with-resources closes the stream before the result is set; if writing
				// throws, the exception is only printed and the screen stays open.
				try (FileOutputStream out = new FileOutputStream(imageFilePath)) {
					imageView.getCroppedImage().compress(Bitmap.CompressFormat.JPEG, 70, out);
				}
				setResult(RESULT_OK, new Intent().putExtra(IMAGE_FILE_PATH, imageFilePath));
				finish();
			} catch (IOException e) {
				e.printStackTrace();
			}
		});

		findViewById(RFinder.id("action_bar_left_btn")).setOnClickListener(v -> {
			setResult(RESULT_CANCELED);
			finish();
		});

	}

}
