/*
 * Full-screen activity that shows images in an ImageViewer with a navigation overlay toggled by
 * single taps, and saves or shares the current image as a JPEG on external storage. The viewer
 * reports page changes to loadCurrentImage, which fills the detail line from ImageCache or waits
 * for the current item to finish loading. Taps forwarded by the viewer reach toggleOverlay, whose
 * animation listener commits the visible state. The export button opens a two-item menu that leads
 * to saveImage or the background ShareImageTask. The current index is saved under "Position"
 * across recreation, and the viewer's cached files are removed in onDestroy.
 */
package com.sybenex.android.bns.common.ui.lineageaionimageviewer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.sybenex.android.bns.R;
import com.sybenex.android.bns.base.BaseHomeActivity;
import com.sybenex.android.bns.common.AppLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Date;

public class ImageViewerActivity extends BaseHomeActivity implements ImageTapListener {
	private ImageViewer viewer;
	private View backButton;
	private View exportButton;
	private TextView titleTextView;
	private TextView detailTextView;
	private View naviContainer;
	private View detailContainer;
	private ImageDetailHolder detailInfo;

	/**
	 * True from the start of an overlay animation until its end; while set, further taps do not
	 * toggle.
	 */
	private boolean animating = false;
	/**
	 * Changes only when the navigation animation ends, not when it starts.
	 */
	private boolean naviVisible = false;
	/**
	 * When false, loadCurrentImage does nothing and the detail container is left out of the
	 * overlay animations.
	 */
	private boolean hasDetail = false;
	/**
	 * Stops a second share from starting while a ShareImageTask is still writing its file.
	 */
	private boolean sharing = false;
	/**
	 * -1 means no index was restored.
	 */
	private int savedPosition = -1;
	private boolean firstLoad = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_image_viewer);
		viewer = (ImageViewer) findViewById(R.id.viewer);
		backButton = (View) findViewById(R.id.btn_back);
		exportButton = (View) findViewById(R.id.btn_export);
		titleTextView = (TextView) findViewById(R.id.txt_title);
		detailTextView = (TextView) findViewById(R.id.txt_detail);
		naviContainer = (View) findViewById(R.id.navi_container);
		detailContainer = (View) findViewById(R.id.detail_container);

		viewer.setSingleTapListener(this);
		// Fires for every changeCurrentItem call, including the first one made when the adapter is
		// set.
		viewer.setImageChangeListener(new ImageChangeListener() {

			@Override
			public void onImageChanged(ImageViewer view) {
				if (!firstLoad) {

				}
				firstLoad = false;
				loadCurrentImage();
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		exportButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSaveShareMenu();
			}
		});
		// Both overlays start hidden to match naviVisible being false, so the first tap plays the
		// show animations.
		naviContainer.setVisibility(View.INVISIBLE);
		detailContainer.setVisibility(View.INVISIBLE);
		
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("Position")) {
				savedPosition = savedInstanceState.getInt("Position");
				AppLogger.info(activityName, "savedInstanceState");
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (detailInfo == null) {
			// Runs only while detailInfo is null; the bbsId and articleId extras must be numeric
			// strings, or Integer.parseInt throws NumberFormatException.
			int bbsId = Integer.parseInt(getIntent().getStringExtra("bbsId"));
			final String boardName = getIntent().getStringExtra("boardName");
			final int articleId = Integer.parseInt(getIntent().getStringExtra("articleId"));
			String selectedImage = getIntent().getStringExtra("selectedImage");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The viewer's current index is stored under the key that onCreate reads back into
		// savedPosition.
		outState.putInt("Position", viewer.getCurrentIndex());
	}

	@Override
	protected void onDestroy() {
		// Cached files are removed while the viewer's adapter is still available.
		viewer.clearCache();
		super.onDestroy();
	}


	/**
	 * 현재 이미지를 로드한다.
	 */
	protected void loadCurrentImage() {
		if (hasDetail) {
			// The text is cleared first so the previous image's size never shows for the new one.
			detailTextView.setText("");
			ImageItemView item = (ImageItemView)viewer.getCurrentItem();
			if(item != null) {
				if(ImageCache.getInstance().hasFileInfo(item.getImageUrl())) {
					ImageFileInfo info = ImageCache.getInstance().getFileInfo(item.getImageUrl());
					handleSignal(info);
				} else if(ImageCache.getInstance().isFileSizeError(item.getImageUrl())) {
					// 에러 처리함
					AppLogger.info(activityName, "error file size");
				} else {
					// Neither file info nor a size error is known yet, so the check waits for the
					// image to finish loading. The listener stores the image's dimensions in
					// ImageCache and calls this method again to repeat the cache lookup.
					item.setSmartImageListener(new ImageLoadListener() {

						@Override
						public void onLoadStarted(SmartImageView view) {

						}

						@Override
						public void onLoadFinished(SmartImageView view, boolean success) {
							// 로딩이 완료 되었다면 임시로 그 크기값을 저장해두기로 한다.
							ImageCache.getInstance().putImageSize(view.getImageUrl(), view.getImageWidth(),
									view.getImageHeight());
							// 해당 이미지의 파일크기를 가져올 수 있는지 한번 확인한다.
							loadCurrentImage();
						}
					});
				}
			}
		}
	}

	/**
	 * 이미지 파일 정보가 담긴 시그널을 처리한다.
	 */
	private void handleSignal(ImageFileInfo info) {
		if (info.isAvailable()) {
			// Size uses integer division by 1000, e.g. 245760 bytes at 1920 by 1080 shows
			// "1920X1080 | 245KB".
			detailTextView.setText(info.getWidth() + "X" + info.getHeight() + " | " + info.getFileSize() / 1000L + "KB");
		} else {
			detailTextView.setText("");
		}
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		AppLogger.info(activityName, "onSingleTapConfirmed");
		toggleOverlay();
		return true;
	}

	private void showSaveShareMenu() {
		final String[] items = { "이미지 저장", "공유하기" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// Index 0 saves; any other choice shares.
				if (item == 0) {
					saveImage();
				} else {
					shareImage();
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * 현재 이미지를 저장한다.
	 */
	protected void saveImage() {
		// Name comes from the current time in milliseconds, so each save writes a new file in the
		// external storage root.
		String fileName = String.format("P%d.jpg", new Date().getTime());
		if (viewer.getCurrentItem() == null) {
			return;
		}
		Bitmap bitmap = viewer.getCurrentItem().getBitmap();
		File file = new File(Environment.getExternalStorageDirectory(), fileName);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			// Written as JPEG at quality 100; a write failure shows the dialog and returns before
			// the media scan.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			showDialog("이미지를 저장하지 못하였습니다.");
			return;
		} catch (Exception e) {
			e.printStackTrace();
			showDialog("이미지를 저장하지 못하였습니다.");
			return;
		}
		// The media scanner broadcast makes the new file visible to other apps that list media.
		Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		i.setData(Uri.fromFile(file));
		sendBroadcast(i);
		Toast.makeText(getBaseContext(), "이미지가 저장 되었습니다.", Toast.LENGTH_SHORT).show();
	}

	private void shareImage() {
		AppLogger.info(activityName, "shareImage:START");
		if(viewer.getCurrentItem() == null) {
			return;
		}
		// A share already in progress makes further requests return without effect.
		if(sharing) {
			return;
		}
		sharing = true;
		new ShareImageTask().execute(0);
	}

	private class ShareImageTask extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			// 파일 저장후 이미지 전송
			String fileName = "share.jpg";
			// Always the same file name, so each share overwrites the previous shared image.
			File file = new File(Environment.getExternalStorageDirectory(), fileName);
			try {
				FileOutputStream fos;
				fos = new FileOutputStream(file);
				viewer.getCurrentItem().getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				sharing = false;
				// -1 tells onPostExecute to show the failure toast; sharing is reset on this path
				// as well as on success.
				return -1;
			} catch (Exception e) {
				e.printStackTrace();
				sharing = false;
				return -1;
			}

			AppLogger.info(activityName, "saveImage:START");
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			startActivity(Intent.createChooser(intent, "선택"));

			AppLogger.info(activityName, "sendImage:START");
			sharing = false;
			return 0;
		}

		/**
		 * Runs on the main thread, so the toast for a negative result can be shown here.
		 */
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (result < 0) {
				Toast.makeText(ImageViewerActivity.this, "이미지를 가져오지 못하였습니다.", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	private void toggleOverlay() {
		// Taps during an animation are ignored, so the show and hide animations cannot overlap.
		if (!animating) {
			if (naviVisible) {
				Animation anim = AnimationUtils.loadAnimation(ImageViewerActivity.this, R.anim.image_title_hide);
				// Only the navigation animation gets the listener; the detail animation runs
				// alongside it, and both containers get their final visibility when the navigation
				// one ends.
				anim.setAnimationListener(new VisibilityAnimationListener(false));
				naviContainer.startAnimation(anim);
				if (hasDetail) {
					anim = AnimationUtils.loadAnimation(ImageViewerActivity.this, R.anim.image_contents_hide);
					detailContainer.startAnimation(anim);
				}
			} else {
				Animation anim = AnimationUtils.loadAnimation(ImageViewerActivity.this, R.anim.image_title_show);
				anim.setAnimationListener(new VisibilityAnimationListener(true));
				naviContainer.startAnimation(anim);
				if (hasDetail) {
					anim = AnimationUtils.loadAnimation(ImageViewerActivity.this, R.anim.image_contents_show);
					detailContainer.startAnimation(anim);
				}
			}
			animating = true;
		}
	}

	/**
	 * Commits the overlay state when an animation finishes and clears the animating flag so the
	 * next tap can toggle again.
	 */
	private class VisibilityAnimationListener implements Animation.AnimationListener {
		private boolean visible;

		public VisibilityAnimationListener(boolean visible) {
			this.visible = visible;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			AppLogger.info(activityName, "onAnimationEnd:" + visible);
			// The view animation itself does not change visibility, so the flag and both
			// containers' visibility are set here to match the direction.
			naviVisible = visible;
			animating = false;
			if (naviVisible) {
				naviContainer.setVisibility(View.VISIBLE);
				if (hasDetail) {
					detailContainer.setVisibility(View.VISIBLE);
				}
			} else {
				naviContainer.setVisibility(View.INVISIBLE);
				if (hasDetail) {
					detailContainer.setVisibility(View.INVISIBLE);
				}
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}
}
