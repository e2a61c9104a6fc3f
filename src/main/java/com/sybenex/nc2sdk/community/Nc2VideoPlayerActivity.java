/*
 * Plays a video in an activity locked to landscape. onCreate builds a VideoView with a
 * MediaController, then reads the URL from the launching intent and starts playback through
 * setVideoUrl. The activity finishes itself when playback completes.
 */
package com.sybenex.nc2sdk.community;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.sybenex.nc2sdk._Nc2Utils;
import com.sybenex.nc2sdk.util.RFinder;

/**
 * 동영상 재생
 */
public class Nc2VideoPlayerActivity extends Activity {

    private MediaController mediaController;
    private VideoView videoView;

    private String videoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * Lock orientation to landscape
         */
        _Nc2Utils.lockOrientationLandscape(this);
        setContentView(RFinder.layout("nc2_activity_video_player"));

        // VideoView
        videoView = (VideoView) this.findViewById(RFinder.id("nc2_videoview"));
        // Media Controller
        mediaController = new MediaController(this);
        // Positions the playback controls relative to the video view.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // 미디어 종료
                finish();
            }
        });

        // The extra's key is this class's fully qualified name, so the launching intent must use
        // the same key.
        String url = getIntent().getStringExtra(Nc2VideoPlayerActivity.class.getName());
        setVideoUrl(url);
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        // Before onCreate assigns videoView, the URL is only stored. Otherwise it is parsed and
        // playback starts at once.
        if (videoView != null) {
            Uri uri = Uri.parse(videoUrl);
            videoView.setVideoURI(uri);
            videoView.start();
        }
    }

}
