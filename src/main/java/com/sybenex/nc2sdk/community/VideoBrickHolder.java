/*
 * Shows a video brick as a thumbnail. Outside edit mode, ThumbnailLoader resolves the video id.
 * The tap handler then starts Nc2VideoPlayerActivity with the stream URI, or falls back to a
 * YouTube watch URL through ACTION_VIEW. A per-bind token makes callbacks from an earlier bind do
 * nothing. In edit mode, up, down and delete controls reorder or remove the brick in the adapter's
 * row list, then refresh the adapter and call trimBrick.
 */
package com.sybenex.nc2sdk.community;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.extras.ThumbnailLoader;
import com.extras.widget.adapter.RowAdapter;
import com.sybenex.nc2sdk.Nc2Sdk;
import com.sybenex.nc2sdk.community.contents.brick.VideoBrick;
import com.sybenex.nc2sdk.util.RFinder;

import java.util.Collections;

public class VideoBrickHolder extends BaseBrickHolder<VideoBrick> {
    public ImageView videoImage;
    public TextureView videoPlaying;
    public ProgressBar progressBar;

    public View progress;
    public View editBox;
    public View editUp;
    public View editDown;
    public View editDelete;
    public int duration;
    /**
     * Overwritten on every bind with the adapter position.
     */
    public int position;
    /**
     * Each bind stores a new object here, and async callbacks compare it by identity to know
     * whether they are still current.
     */
    private Object bindToken;

    public VideoBrickHolder(View itemView, BrickAdapter brickAdapter) {
        super(itemView, brickAdapter);
        videoImage = itemView.findViewById(RFinder.id("nc2_editor_video_image"));
        videoPlaying = itemView.findViewById(RFinder.id("nc2_editor_video_play"));
        progressBar = itemView.findViewById(RFinder.id("nc2_editor_video_progress"));
        editBox = itemView.findViewById(RFinder.id("nc2_editor_video_edit"));
        editUp = itemView.findViewById(RFinder.id("nc2_editor_video_edit_up"));
        editDown = itemView.findViewById(RFinder.id("nc2_editor_video_edit_down"));
        editDelete = itemView.findViewById(RFinder.id("nc2_editor_video_edit_delete"));
        progress = itemView.findViewById(RFinder.id("nc2_editor_progress"));
    }

    public static boolean isYoutubeThumbailUrl(String url) {
        return url.contains("youtube") || url.contains("youtu.be") || url.contains("i.ytimg.com");
    }

    @Override
    public void onBindView(int position, VideoBrick videoBrick) {
        this.position = position;
        // The holder can be rebound before the loader answers. Without the token check, a late
        // result for an old brick would install a click handler for the wrong video.
        final Object token = new Object();
        bindToken = token;
        String videoId = videoBrick.getVideoId();
        if (videoBrick.isEditMode() == false) {
            editBox.setVisibility(View.GONE);

            ThumbnailLoader loader = new ThumbnailLoader(videoId);
            loader.load(new ThumbnailLoader.Callback() {
                @Override
                public void onSuccess(ThumbnailLoader.Result result) {
                    if (bindToken != token) {
                        return;
                    }
                    // A stream URI means in-app playback. Without one, the tap falls back to the
                    // external URL.
                    if (result.getStreamUri() != null) {
                        videoImage.setOnClickListener(v -> {
                            // The URI is converted to a string at tap time, from the result
                            // captured by this callback.
                            String videoUrl = result.getStreamUri().toString();
                            ((Activity) itemView.getContext()).startActivity(new Intent(itemView.getContext(), Nc2VideoPlayerActivity.class)
                                    .putExtra(Nc2VideoPlayerActivity.class.getName(), videoUrl));
                        });
                    } else {
                        // No direct stream: fall back to opening the video externally
                        videoImage.setOnClickListener(v -> {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // The raw video id is inserted into the watch URL's v parameter.
                            intent.setData(Uri.parse(String.format("http://www.youtube.com/watch?v=%s", videoId)));
                            videoPlaying.getContext().startActivity(intent);
                        });

                    }
                }


                @Override
                public void onFailure(Error error) {
                    if (bindToken != token) {
                        return;
                    }
                    // On failure, the same external-URL handler is installed as when no stream URI
                    // is returned.
                    videoImage.setOnClickListener(v -> {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(String.format("http://www.youtube.com/watch?v=%s", videoId)));
                        videoPlaying.getContext().startActivity(intent);
                    });
                }
            });
            // The thumbnail is requested right away, independent of the loader's result.
            showThumbnail(videoBrick);
        } else {
            showThumbnail(videoBrick);
            editBox.setVisibility(View.VISIBLE);
            // The arrows are enabled from the bound position: up is disabled on the first row,
            // down on the last (getItemCount() - 1).
            if (position == 0) {
                editUp.setEnabled(false);
            } else {
                editUp.setEnabled(true);
            }
            if (position == brickAdapter.getItemCount() - 1) {
                editDown.setEnabled(false);
            } else {
                editDown.setEnabled(true);
            }

            editUp.setOnClickListener(v -> {
                // The index is looked up at tap time because rows may have moved since this holder
                // was bound.
                int curPosition = findPosition(videoBrick);
                Collections.swap(brickAdapter.getRows(), curPosition, curPosition - 1);
                // Rebinding every row refreshes the arrow states and positions of all holders.
                brickAdapter.notifyDataSetChanged();
                brickAdapter.trimBrick();
            });

            editDown.setOnClickListener(v -> {
                int curPosition = findPosition(videoBrick);
                Collections.swap(brickAdapter.getRows(), curPosition, curPosition + 1);
                brickAdapter.notifyDataSetChanged();
                brickAdapter.trimBrick();
            });

            editDelete.setOnClickListener(v -> {
                int curPosition = findPosition(videoBrick);
                // The brick is removed by its current index in the adapter's row list.
                brickAdapter.getRows().remove(curPosition);
                brickAdapter.notifyDataSetChanged();
                brickAdapter.trimBrick();
            });
        }
    }

    /**
     * Forces the thumbnail state: the image is visible, and the texture view and progress bar are
     * hidden.
     */
    private void showThumbnail(VideoBrick videoBrick) {
        videoImage.setVisibility(View.VISIBLE);
        videoPlaying.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        Glide.with(Nc2Sdk.getApp()).load(videoBrick.thumbnailUrl())
                .centerCrop()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false lets Glide carry on with its default failure handling.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // In edit mode, the image is resized to the editor dimensions, and its
                        // grandparent, cast to LinearLayout, is left-aligned.
                        if (videoBrick.isEditMode()) {
                            ViewGroup.LayoutParams params = videoImage.getLayoutParams();
                            params.width = videoImage.getContext().getResources().getDimensionPixelOffset(RFinder.dimen("editor_image_width"));
                            params.height = videoImage.getContext().getResources().getDimensionPixelOffset(RFinder.dimen("editor_image_height"));
                            videoImage.setLayoutParams(params);
                            ((LinearLayout) videoImage.getParent().getParent()).setGravity(Gravity.LEFT);
                        }
                        // Returning false lets Glide still place the drawable into videoImage.
                        return false;
                    }
                }).into(videoImage);
    }

    /**
     * Counts rows until one whose data is this exact brick, compared by reference. If no row
     * matches, the result equals the number of rows.
     */
    private int findPosition(VideoBrick brick) {
        int curPosition = 0;
        for (Object row : brickAdapter.getRows()) {
            if (((RowAdapter.Row) row).getData() == brick) {
                break;
            }
            curPosition++;
        }
        return curPosition;
    }


}
