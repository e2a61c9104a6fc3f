/*
 * Shows a vertical RecyclerView list where only the first row plays a video in a VideoView and
 * every other row shows a thumbnail. The adapter remembers the holder it last loaded and a static
 * playback position. When row 0 is detached or recycled, its position is saved, and a later
 * prepare of an already-started holder seeks back to it. One Handler per adapter runs a 100 ms
 * loop that moves the seek bar; the activity clears that loop in onDestroy. The layout manager
 * reserves extra layout space so rows stay laid out beyond the screen.
 */
package com.sybenex.android.bns.dummy;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.sybenex.android.bns.R;
import com.sybenex.android.bns.common.AppLogger;

import java.util.concurrent.TimeUnit;

public class VideoPlayerActivity extends AppCompatActivity {
	/**
	 * Playback position in milliseconds, shared by all adapters because it is static; detach and
	 * recycle of row 0 write it, while onPrepared and playVideo read it.
	 */
	public static int currentPosition = 0;
	public static class VideoAdapter extends RecyclerView.Adapter {
		Context context;
		private String[] videoUrls;
		/**
		 * Set only by loadVideo; playVideo and pauseVideo dereference it, so row 0 must have been
		 * bound first.
		 */
		private VideoViewHolder currentHolder;
		Handler handler = new Handler();

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindHolder((VideoViewHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			return createHolder(viewGroup, viewType);
		}

		@Override
		public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
			detachHolder((VideoViewHolder)holder);
		}

		@Override
		public void onViewRecycled(RecyclerView.ViewHolder holder) {
			recycleHolder((VideoViewHolder) holder);
		}

		public VideoAdapter(Context context, String[] videoUrls) {
			this.context = context;
			this.videoUrls = videoUrls;
		}

		public void recycleHolder(VideoViewHolder holder) {
			AppLogger.info("VideoPlayerActivity", "onViewRecycled position : " + holder.position );
			// Rows after the first get default handling; row 0 saves its playback position and
			// stops the seek-bar loop, while an unbound holder (NO_POSITION, -1) matches neither
			// branch.
			if( holder.position > 0 ) {
				super.onViewRecycled(holder);
			} else if (holder.position == 0 ){
				currentPosition = holder.videoView.getCurrentPosition();
				handler.removeCallbacksAndMessages(null);
			}
		}

		public void detachHolder(VideoViewHolder holder) {
			AppLogger.info("VideoPlayerActivity", "onViewDetachedFromWindow position : " + holder.position);
			// Unlike recycling, detaching row 0 only stores its position and leaves the seek-bar
			// loop running.
			if( holder.position > 0 ) {
				super.onViewDetachedFromWindow(holder);
			} else if ( holder.position == 0 ) {
				currentPosition = holder.videoView.getCurrentPosition();
			}
		}

		@Override
		public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
			AppLogger.info("VideoPlayerActivity", "onDetachedFromRecyclerView");
			super.onDetachedFromRecyclerView(recyclerView);
		}

		public VideoViewHolder createHolder(ViewGroup viewGroup, int viewType) {
			// Inflated without a parent, so layout parameters on the XML root are not applied.
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_video_player, null);
			VideoViewHolder vh = new VideoViewHolder(view);
			AppLogger.info("VideoPlayerActivity", "onCreateViewHolder viewType : " + viewType + " | vh : " + vh.position );

			return vh;
		}

		public void bindHolder(final VideoViewHolder holder, int position) {
			AppLogger.info("VideoPlayerActivity", "onBindViewHolder position : " + position + " | holder.position  : " + holder.position);

			// Only position 0 gets the player; its URL field is filled with a fixed address, not
			// with an entry from videoUrls.
			if( position != 0) {
				holder.container.setVisibility(View.GONE);
				holder.thumbnail.setVisibility(View.VISIBLE);
			} else {
				holder.container.setVisibility(View.VISIBLE);
				holder.thumbnail.setVisibility(View.GONE);
				holder.urlField.setText("http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4");
				loadVideo(holder);
			}

			// The position is stored after binding, so the logs above still print the previous
			// value; detachHolder and recycleHolder branch on this field.
			holder.position = position;
		}

		@Override
		public int getItemCount() {
			return videoUrls.length;
		}

		public void loadVideo(final VideoViewHolder holder) {
			AppLogger.info("VideoPlayerActivity", "loadVideo position : " + holder.position );
			currentHolder = holder;
			// The URL is read back from the text field, so whatever the field holds is what gets
			// played.
			String url = holder.urlField.getText().toString();
			Toast.makeText(context, "Loading Video. Plz wait", Toast.LENGTH_LONG).show();
			holder.videoView.setVideoURI(Uri.parse(url));
			holder.videoView.requestFocus();

			holder.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					AppLogger.info("VideoPlayerActivity", "onCompletion mp : " + mp.isPlaying());
				}
			});

			holder.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					AppLogger.info("VideoPlayerActivity", "onError mp : " + mp.isPlaying());
					// Returning false leaves the error unhandled, so VideoView's default error
					// handling still runs.
					return false;
				}
			});

			// Only registered on API 17 and later; when buffering ends, playback is started again
			// explicitly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				holder.videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
					@Override
					public boolean onInfo(MediaPlayer mp, int what, int extra) {
						AppLogger.info("VideoPlayerActivity", "onInfo mp : " + mp.isPlaying());
						switch (what) {
							case MediaPlayer.MEDIA_INFO_BUFFERING_START:
								Toast.makeText(context,
										"Buffering", Toast.LENGTH_LONG).show();
								break;
							case MediaPlayer.MEDIA_INFO_BUFFERING_END:
								Toast.makeText(context,
										"Buffering finished.\nResume playing",
										Toast.LENGTH_LONG).show();
								holder.videoView.start();
								break;
						}
						return false;
					}
				});
			}

			holder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					AppLogger.info("VideoPlayerActivity", "onPrepared mp : " + mp.isPlaying() + " | videoStart : " + holder.started);

					// The first prepare of a holder marks it started and plays from 0; any later
					// prepare of the same holder seeks to the stored currentPosition first.
					if( holder.started == false ) {
						holder.started = (holder.started) ? false : true;
					} else {
					holder.videoView.seekTo(currentPosition);
					}

					holder.videoView.start();
					long finalTime = holder.videoView.getDuration();
					// Shown as minutes and remaining seconds, e.g. 125000 ms gives 2 minutes and
					// 125 − 120 = 5 seconds, printed "2:5" with no zero padding.
					holder.totalTimeText.setText(String.format("%d:%d",
							TimeUnit.MILLISECONDS.toMinutes(finalTime),
							TimeUnit.MILLISECONDS.toSeconds(finalTime) -
									TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(finalTime))));

					// The seek bar is scaled in milliseconds, so the loop below can pass
					// getCurrentPosition straight to setProgress.
					holder.seekBar.setMax((int) finalTime);
					holder.seekBar.setProgress(0);
					// Reposts itself every 100 ms; each onPrepared call replaces the previous
					// loop.
					handler.removeCallbacksAndMessages(null);
					// The runnable re-posts itself through "this", so it runs until the Handler's
					// queue is cleared.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							long initTime = holder.videoView.getCurrentPosition();
							holder.seekBar.setProgress((int) initTime);
							handler.postDelayed(this, 100);
						}
					}, 100);

					Toast.makeText(context,
							"Playing Video", Toast.LENGTH_SHORT).show();
				}
			});
		}

		/**
		 * Seeks to the position last stored by detach or recycle, not the point where pauseVideo
		 * stopped, then starts playback.
		 */
		public void playVideo(View view) {
			AppLogger.info("VideoPlayerActivity", "playVideo" );
			currentHolder.videoView.requestFocus();
			currentHolder.videoView.seekTo(currentPosition);
			currentHolder.videoView.start();
		}

		public void pauseVideo(View view) {
			AppLogger.info("VideoPlayerActivity", "pauseVideo" );
			currentHolder.videoView.pause();
		}

		private Runnable emptyTask = new Runnable() {
			@Override
			public void run() {

			}
		};

		public static class VideoViewHolder extends RecyclerView.ViewHolder {
			EditText urlField;
			VideoView videoView;
			SeekBar seekBar;
			LinearLayout container;
			ImageView thumbnail;
			TextView totalTimeText;
			/**
			 * The adapter position this holder was last bound to, kept separately so detach and
			 * recycle know whether it is the video row.
			 */
			int position;
			/**
			 * Stays true for the life of the holder once its first prepare has run, which makes
			 * later prepares resume from the saved position.
			 */
			boolean started = false;

			public VideoViewHolder(View view) {
				super(view);
				container = (LinearLayout) view.findViewById(R.id.linearLayout);
				urlField = (EditText) view.findViewById(R.id.etVieoURL);
				videoView = (VideoView) view.findViewById(R.id.videoView);
				seekBar	  = (SeekBar) view.findViewById(R.id.seekBar);
				thumbnail = (ImageView) view.findViewById(R.id.imageView);
				totalTimeText = (TextView) view.findViewById(R.id.tvTotalTime);
				// NO_POSITION until the first bind, so detach or recycle before binding takes
				// neither branch.
				position = RecyclerView.NO_POSITION;

			}
		}
	}

	private RecyclerView	recyclerView;
	private RecyclerView.LayoutManager		layoutManager;
	private RecyclerView.Adapter			adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_player);
		recyclerView = (RecyclerView) findViewById(R.id.item_list);
		recyclerView.setHasFixedSize(true);
		// 2560 extra pixels are laid out beyond the visible area, so more rows stay attached and
		// bound while scrolling.
		layoutManager = new LinearLayoutManager(this) {
			@Override
			protected int getExtraLayoutSpace(RecyclerView.State state) {
				return 2560;
			}
		};

		recyclerView.setLayoutManager(layoutManager);

		// The adapter uses this array only for its length, so these eight entries produce eight
		// rows.
		String videoUrls[] = {
			"http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4"
				, "http://lorempixel.com/500/500/animals/2"
				, "http://lorempixel.com/500/500/animals/2"
				, "http://lorempixel.com/500/500/animals/2"
				, "http://lorempixel.com/500/500/animals/2"
				, "http://lorempixel.com/500/500/animals/2"
				, "http://lorempixel.com/500/500/animals/2"
				, "http://lorempixel.com/500/500/animals/2"
		};

		adapter = new VideoAdapter(this, videoUrls);
		recyclerView.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		((VideoAdapter) adapter).handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating any menu items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

}
