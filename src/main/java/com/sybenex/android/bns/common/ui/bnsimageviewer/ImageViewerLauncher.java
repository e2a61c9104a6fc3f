/*
 * Turns a string map into the intent extras that ImageViewerActivity reads, then starts that
 * activity. The images value is a comma-separated list, and each entry is shortened by
 * normalizeImageName. The title, content and cursor values become the subject, contents and
 * init_position extras.
 */
package com.sybenex.android.bns.common.ui.bnsimageviewer;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.Map;

public class ImageViewerLauncher{
	
	public static void start(Context context, Map<String, String> bundle){
		ArrayList<String> images = new ArrayList<String>();
		int currentIndex = 0;
		String detail = null;
		String subject = null;
		
		// With a null map the activity still starts, with an empty image list and index 0.
		if(bundle != null){
			String imagesRaw = bundle.get("images");
			subject = bundle.get("title");
			detail = bundle.get("content");
			
			try{
				// A missing or non-numeric cursor throws here and is ignored, which leaves the
				// index at 0.
				currentIndex = Integer.parseInt( bundle.get("cursor"));
			}catch(Exception e){			}
			
			if(imagesRaw != null){
				String[] images_ = imagesRaw.split(",");
				for(int i=0; i<images_.length; i++){
					images.add( ImageViewerLauncher.normalizeImageName( images_[i] ) );
					Log.d("image_viewer","execute:" + ImageViewerLauncher.normalizeImageName( images_[i] ));
				}
			}
			
		}

		Intent intent = new Intent(context, ImageViewerActivity.class);
		intent.putExtra("subject", subject);
		intent.putExtra("contents", detail);
		intent.putExtra("images", images );
		intent.putExtra("init_position", currentIndex);
		intent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
		
		context.startActivity(intent);

		Log.d("image_viewer","currentIndex:" + currentIndex);
		Log.d("image_viewer","subject:" + subject);
		Log.d("image_viewer","contents:" + detail);
	}
	
	
	private static String normalizeImageName(String imageName){
		String result = imageName;

		// 파일 이름이 download_xxxxxxxxxx 인 경우 download만 남긴다.
		result = result.replaceAll("(download)[_A-Za-z0-9]*", "download");
		
		return result;
	}
}
