/*
 * Deprecated demo screen that streams a video into a TextureView and can copy the current frame
 * into an ImageView. onCreate only registers the activity as the surface listener. The player is
 * built once the surface becomes available, starts muted when preparation finishes, and only then
 * wires up the capture button. When the surface is destroyed, the player is released and cleared,
 * so a later surface builds a fresh one.
 */
package com.sybenex.android.bns.ui.activity;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.sybenex.android.bns.R;
import com.sybenex.android.bns.common.AppLogger;

import java.io.IOException;

@Deprecated
public class TextureViewActivity extends AppCompatActivity implements TextureView.SurfaceTextureListener {
    public static String TAG = "TextureViewActivity";
    public static String videoUrl = "rtsp://r2---sn-a5m7zu76.c.youtube.com/Ck0LENy73wIaRAnTmlo5oUgpQhMYESARFEgGUg5yZWNvbW1lbmRhdGlvbnIhAWL2kyn64K6aQtkZVJdTxRoO88HsQjpE1a8d1GxQnGDmDA==/0/0/0/video.3gp";
    private MediaPlayer mediaPlayer;
    private TextureView textureView;




    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_texture_view);

        textureView = (TextureView)findViewById(R.id.textureView1);
        textureView.setSurfaceTextureListener(this);

    }

    /**
     * Bound as a method reference inside the prepared listener, so capture can only be reached
     * after playback has begun.
     */
    private void onCaptureClick(final View v) {
        captureScreenshot(this.textureView);
    }
    public void captureScreenshot(TextureView v) {
        String outPath = Environment.getExternalStorageDirectory().toString() +"/Pictures/capture001.png";
        AppLogger.debug("Capturing Screenshot: " + outPath);
        // getBitmap returns null when the surface texture is not available; in that case only a
        // message is logged and the image view keeps its previous content.
        Bitmap bitmap = v.getBitmap();

        ImageView capImageView = (ImageView) findViewById(R.id.textureViewCapture);

        if(bitmap==null) {
            AppLogger.info("bitmap is null");
        } else {
            capImageView.setImageBitmap(bitmap);

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_settings:
                return true;

            default:

                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Wraps the SurfaceTexture so the player draws decoded frames into this TextureView.
        Surface s = new Surface(surface);


        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(videoUrl);
            mediaPlayer.setSurface(s);

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(mp -> {
                mp.setVolume(0, 0);
                mp.start();

                Button btnCapture = (Button)findViewById(R.id.textureViewButton);
                btnCapture.setOnClickListener(this::onCaptureClick);
            });
            // Preparation runs in the background, and the listener above runs once it succeeds.
            // Any exception during setup is only printed, which leaves mediaPlayer non-null but
            // unprepared.
            mediaPlayer.prepareAsync();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Returning true tells the TextureView to release the SurfaceTexture itself, and nothing
        // renders into it afterwards.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
