/*
 * Full-screen image viewer screen. onCreate builds one ImageInfo per URL from the launcher's
 * intent extras. It starts at init_position unless a saved "Position" overrides it, and feeds the
 * list to ImageViewer through ImageAdapter. A single tap slides the title and detail bars in or
 * out. Each image change calls refreshInfo, which fills the detail line from dimensions learned
 * when the image loads and from a file size fetched by FileSizeHandler. The export button offers
 * saving the current bitmap as a JPEG in external storage or sharing it through ShareImageTask.
 */
package com.sybenex.android.bns.common.ui.bnsimageviewer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.sybenex.android.bns.R;
import com.sybenex.android.bns.base.BaseHomeActivity;
import com.sybenex.android.bns.common.ui.bnsimageviewer.image.ImageChangeListener;
import com.sybenex.android.bns.common.ui.bnsimageviewer.image.SingleTapListener;
import com.sybenex.android.bns.common.ui.bnsimageviewer.image.SmartImageListener;
import com.sybenex.android.bns.common.ui.bnsimageviewer.image.SmartImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class ImageViewerActivity extends BaseHomeActivity implements SingleTapListener {
	
	private static final String TAG = ImageViewerActivity.class.getSimpleName();
	
	private ImageViewer viewer;
	private View backButton;
	private View exportButton;
	private TextView titleView;
	private TextView detailView;
	private View naviContainer;
	private View detailContainer;
	
	/**
	 * animating blocks new toggles until the title bar animation ends; titleVisible records the
	 * state that animation ended in.
	 */
	private boolean animating = false;
	private boolean titleVisible = false;
	/**
	 * True when the title text is non-blank; it gates both the detail bar animations and
	 * refreshInfo.
	 */
	private boolean hasDetail  = false;
	/**
	 * Set while a share task is pending so that repeated taps start only one.
	 */
	private boolean sharing = false;
	private boolean hasSavedPosition = false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_viewer);
		
		viewer = (ImageViewer)findViewById(R.id.viewer);
		backButton = findViewById(R.id.btn_back);
		exportButton = findViewById(R.id.btn_export);
		titleView = (TextView)findViewById(R.id.txt_title);
		detailView = (TextView)findViewById(R.id.txt_detail);
		naviContainer = findViewById(R.id.navi_container);
		detailContainer = findViewById(R.id.detail_container);
		
		Intent intent = getIntent();
		String title = intent.getStringExtra("subject");
		String detail = intent.getStringExtra("contents");
        // The extra is cast without a check and logged at once, so the intent must carry an images
        // ArrayList, which ImageViewerLauncher always puts.
        ArrayList<String> list = (ArrayList<String>)intent.getSerializableExtra("images");
        int currentIndex = intent.getIntExtra("init_position", 0);
        Log.d(TAG, "list:"+list.toString());

        // After recreation, the index saved in onSaveInstanceState wins over the intent's starting
        // index.
        if(savedInstanceState != null && savedInstanceState.containsKey("Position")){
        	currentIndex = savedInstanceState.getInt("Position");
        	hasSavedPosition = true;
        }
        
        ArrayList<ImageInfo> infoList = new ArrayList<ImageInfo>();
        for(String image : list){
        	ImageInfo info = new ImageInfo(image);
        	infoList.add(info);
        }
        
        ImageAdapter adapter = new ImageAdapter(getBaseContext(), infoList);
        adapter.setPosition(currentIndex);
        adapter.setSubject(0, title);
        adapter.setContents(0, detail);
        
        viewer.setAdapter(adapter);
        viewer.setSingleTapListener(this);
        viewer.setImageChangeListener(new ImageChangeListener(){

			@Override
			public void onImageChanged(ImageViewer holder) {
				refreshInfo();
			}
        	
        });
        
        titleView.setText(title);
        backButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				closeViewer();
			}
        	
        });
 
        exportButton.setOnClickListener( new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				showSaveOrShareDialog();
			}
        	
        });
        
        // Both bars start hidden; the toggleOverlay call below animates them in and makes them
        // visible when that animation ends.
        naviContainer.setVisibility(View.INVISIBLE);
        detailContainer.setVisibility(View.INVISIBLE);
        
        // Whether the detail bar is used depends on the title, not on the contents extra.
        if(title == null || title.trim().length() == 0 ){
        	hasDetail = false;
        }else{
        	hasDetail = true;
        }
        
		toggleOverlay();
		refreshInfo();
	}
	
	@Override
	protected void onStart(){
		super.onStart();
		if(!hasSavedPosition){
		}
	}
	
	@Override
	protected void onDestroy(){
		viewer.recycleItems();
		super.onDestroy();
	}
	
	
	protected void refreshInfo(){
		// Runs on each image change and again after each lookup it starts finishes, until all
		// three values are known. On a first visit width is 0, so a load listener records, say,
		// 1920x1080 and calls back. Width is now positive, so loadFileSize fetches the size. Once
		// that arrives, isSizeKnown is true and showInfo prints the line.
		if(!hasDetail){
			return;
		}
		
		// Cleared first so that the previous image's text does not stay on screen while this
		// image's values are pending.
		detailView.setText("");
		
		// 이미지 세부 정보
		ImageItemView view = viewer.getCurrentItem();
		if(view == null){
			return;
		}
		
		final ImageInfo info = view.getImageInfo();
		if(info != null){
			if(info.isSizeKnown()){
				showInfo(info);
			}else{
				// 사이즈가 결정된 경우라면 파일 사이즈만 확인하고
				// 사이즈가 결정되지 않았다면 이미지를 로드해서 이미지 사이즈를 결정한다.
				if(info.getWidth() > 0){
					loadFileSize(info);
				}else{
					view.setSmartImageListener(new SmartImageListener(){

						@Override
						public void onLoadComplete(SmartImageView view,
								boolean success) {
							// Width and height are copied whether or not success is true.
							info.setWidth(view.getImageWidth());
							info.setHeight(view.getImageHeight());
							refreshInfo();
						}

						@Override
						public void onLoadingStart(SmartImageView view) {
							
						}
					});
				}
			}
		}
	}
	
	private void showInfo(ImageInfo info){
		
		if(info.isSizeKnown()){
			// Size is divided by 1000 with integer division: 1920, 1080 and 250600 bytes give
			// "1920X1080 | 250KB".
			String text = info.getWidth() + "X" + info.getHeight() + " | " + info.getSize()/1000 + "KB";
			detailView.setText(text);
		}else{
			detailView.setText("");
		}
	}
	
	private void loadFileSize(final ImageInfo info){
		final FileSizeHandler fileSize = new FileSizeHandler( info.getUrl());		
		fileSize.setListener(new LoadListener(){

			@Override
			public void onLoadComplete(AsyncTaskHandler handler) {
				Log.d(TAG, "FileSizeHandler:onLoadComplete");
				// info is the image that was current when the request began; refreshInfo then
				// redraws for whichever image is current now.
				info.setSize(fileSize.getSize());
				
				refreshInfo();
			}

			@Override
			public void onLoadError(AsyncTaskHandler handler) {
				// The size stays 0, so the next refreshInfo for this image starts another request.
				Log.d(TAG, "FileSizeHandler:onError");
			}
			
		});
		
		// The context is used for the network availability check in NetworkHandler.
		fileSize.load(getBaseContext());
	}
	
	private void closeViewer(){
		finish();
	}
	
	private static void closeQuietly(FileOutputStream out){
		// Accepts null so that finally blocks can call it when the stream was never opened; close
		// errors are only printed.
		if(out == null){
			return;
		}
		try {
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void showSaveOrShareDialog(){
		final String[] items = {"이미지 저장", "공유하기"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the index into items: 0 saves, and any other value shares.
				if(which == 0){
					saveImage();
				}else{
					shareImage();
				}
			}
			
		});
		
		Dialog dialog  = builder.create();
		dialog.show();
	}
	
	protected void saveImage(){
		// Named P plus the current time in milliseconds, so saves made in different milliseconds
		// get distinct names.
		String filename = String.format("P%d.jpg", (new Date()).getTime() );
		
		if(viewer.getCurrentItem() == null){
			return;
		}
		Bitmap bitmap = viewer.getCurrentItem().getBitmap();
		File file = new File(Environment.getExternalStorageDirectory(), filename);
		Log.d(TAG, "saveImage filename : " + file.getAbsolutePath());
		FileOutputStream out = null;
		try {
			out = new FileOutputStream( file );
			// Quality 100 is the highest JPEG quality; a null bitmap throws here and ends in the
			// failure toast.
			bitmap.compress( Bitmap.CompressFormat.JPEG, 100 , out );
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getBaseContext(), "이미지를 저장하지 못하였습니다.", Toast.LENGTH_SHORT).show();
			return;
		} finally {
			// On success the stream is already closed; this second close covers the exception
			// path.
			closeQuietly(out);
		}
		
		// 이미지 저장 후 갤러리에 반영되도록 하는 부분
		Intent intent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData( Uri.fromFile( file ) );
		sendBroadcast( intent );
		Toast.makeText(getBaseContext(), "이미지가 저장 되었습니다.", Toast.LENGTH_SHORT).show();
	}
	
	
	private void shareImage(){
		Log.d(TAG, "shareImage:START");

		if(viewer.getCurrentItem() == null){
			return;
		}
		
		if(sharing){
			return;
		}
		sharing = true;
		
		new ShareImageTask().execute(0);

	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		
		// Read back in onCreate as the starting index when the activity is recreated.
		outState.putInt("Position", viewer.getCurrentIndex());
	}
	

	@Override
	public boolean onSingleTap(MotionEvent e) {
		Log.d(TAG,"onSingleTapConfirmed");
		
		toggleOverlay();
		return true;
	}
	
	private void toggleOverlay(){
		// Taps that arrive during an animation are dropped, not queued.
		if(animating){
			return;
		}

		Animation anim;
		
		if(titleVisible){
			anim = AnimationUtils.loadAnimation(this, R.anim.image_title_hide);
			// Only the title bar animation carries a listener, so its end alone updates
			// titleVisible, animating and both bars' visibility.
			anim.setAnimationListener(new VisibilityAnimationListener( false ));
			naviContainer.startAnimation(anim);

			if(hasDetail){
				anim = AnimationUtils.loadAnimation(this, R.anim.image_contents_hide);
				detailContainer.startAnimation(anim);
			}
			
		}else{
			anim = AnimationUtils.loadAnimation(this, R.anim.image_title_show);
			anim.setAnimationListener(new VisibilityAnimationListener( true ));
			naviContainer.startAnimation(anim);

			if(hasDetail){
				anim = AnimationUtils.loadAnimation(this, R.anim.image_contents_show);
				detailContainer.startAnimation(anim);
			}
		}
	
		// Set after the animations start, so the guard holds until onAnimationEnd clears it.
		animating = true;
	}
	
	private class VisibilityAnimationListener implements android.view.animation.Animation.AnimationListener{
		private boolean visible;
		
		public VisibilityAnimationListener(boolean vis){
			this.visible = vis;
		}
		
		@Override
		public void onAnimationEnd(Animation anim) {
			Log.d(TAG, "onAnimationEnd:" + visible);
			titleVisible = visible;
			animating = false;
			
			// The final visibility is applied here, once the slide has finished.
			if(titleVisible){
				naviContainer.setVisibility(View.VISIBLE);
				
				if(hasDetail){
					detailContainer.setVisibility(View.VISIBLE);
				}
				
				
			}else{
				naviContainer.setVisibility(View.INVISIBLE);
				
				if(hasDetail){
					detailContainer.setVisibility(View.INVISIBLE);
				}
			}
		}

		@Override
		public void onAnimationRepeat(Animation anim) {
		}

		@Override
		public void onAnimationStart(Animation anim) {
		}
	}
	
	/**
	 * Writes the current bitmap to share.jpg in external storage on a worker thread and opens a
	 * share chooser for it. It returns 0 on success and -1 when writing fails.
	 */
	private class ShareImageTask extends AsyncTask<Integer, Integer, Integer>{

		Bitmap bitmap;
		
		@Override
		protected void onPreExecute(){
			try{
				
				// The bitmap is taken here on the main thread; if this throws, bitmap stays null,
				// the compress below throws, and the task returns -1.
				bitmap = viewer.getCurrentItem().getBitmap();
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		@Override
		protected Integer doInBackground(Integer... params) {
			// The same file name is used every time, so each share overwrites the previous file.
			File file = new File(Environment.getExternalStorageDirectory(), "share.jpg");
			FileOutputStream out = null;
			try {
				out = new FileOutputStream( file );
				bitmap.compress( Bitmap.CompressFormat.JPEG, 100 , out );
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return -1;
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			} finally {
				closeQuietly(out);
			}

			Log.d(TAG, "saveImage:START");
			
			Intent it = new Intent(Intent.ACTION_SEND);
			it.setType("image/*");
			it.putExtra(Intent.EXTRA_STREAM, Uri.fromFile( file ));
			startActivity(Intent.createChooser(it, "선택"));
	
			Log.d(TAG, "sendImage:START");
			
			sharing = false;
			return 0;
		}
		
		@Override
		protected void onPostExecute(Integer result){
			super.onPostExecute(result);
			// On failure the flag is cleared here and a toast is shown; on success doInBackground
			// has already cleared it.
			if(result < 0){
				sharing = false;
				Toast.makeText(ImageViewerActivity.this, "이미지를 가져오지 못하였습니다.", Toast.LENGTH_SHORT).show();				
			}
		}

	}
}
