/*
 * VideoView that registers itself as its own prepared, completion and error listener. This lets it
 * keep the MediaPlayer handed over in onPrepared, which setVolume then adjusts.
 */
package com.sybenex.android.bns.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MuteVideoView extends VideoView implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener {

    private MediaPlayer mediaPlayer;

    public MuteVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(this);
        setOnCompletionListener(this);
        setOnErrorListener(this);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mediaPlayer = mp;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false leaves the error unhandled here, so VideoView's default error handling
        // still runs.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    /**
     * Maps level 0–100 onto a logarithmic curve, volume = 1 - ln(100 - level) / ln(100). Level 0
     * gives 0, 90 gives 1 - ln10/ln100 = 0.5, and 100 or more gives 1. mediaPlayer is only set in
     * onPrepared, so this needs preparation to have happened.
     */
    private void setVolume(int level) {
        float volume = (float) (1 - ((100 - level > 0 ? Math.log(100 - level) : 0.0) / Math.log(100)));
        mediaPlayer.setVolume(volume, volume);
    }
}
