/*
 * Binds one image brick in the editor list: it loads the brick's image URL with Glide, sizes the
 * ImageView to fit the available width, and in edit mode shows controls that move or delete the
 * brick among the adapter's rows. The constructor measures the content width once and derives the
 * size cap. onBindView calls resizeBitmap twice: before loading, from the brick's stored
 * dimensions, and after loading, from the drawable's own size. Each move or delete handler sets
 * this holder's nowMoving flag and clears it 200 ms later, after rebinding every row and calling
 * trimBrick.
 */
package com.sybenex.nc2sdk.community;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import b.a.a.a.LogUtil;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import com.extras.widget.adapter.RowAdapter;
import com.sybenex.nc2sdk.Nc2Sdk;
import com.sybenex.nc2sdk._Nc2Utils;
import com.sybenex.nc2sdk.community.contents.brick.ImageBrick;
import com.sybenex.nc2sdk.util.RFinder;

import java.util.Collections;
import java.util.Iterator;

public class ImageBrickHolder extends BaseBrickHolder<ImageBrick> {
    public ImageView imageView;
    public View editBox;
    public View editUp;
    public View editDown;
    public View editDelete;
    public View progress;

    boolean isLandscape;
    int maxSize;
    int recyclerViewWidth;
    /**
     * Set when a move or delete starts and cleared by the delayed runnable; while set, further
     * edit clicks on this holder are ignored.
     */
    boolean nowMoving;

    public ImageBrickHolder(View itemView, BrickAdapter adapter) {
        super(itemView, adapter);

        imageView = (ImageView) itemView.findViewById(RFinder.id("nc2_editor_image"));
        editBox = itemView.findViewById(RFinder.id("nc2_editor_image_edit"));
        editUp = itemView.findViewById(RFinder.id("nc2_editor_image_edit_up"));
        editDown = itemView.findViewById(RFinder.id("nc2_editor_image_edit_down"));
        editDelete = itemView.findViewById(RFinder.id("nc2_editor_image_edit_delete"));
        progress = itemView.findViewById(RFinder.id("nc2_editor_progress"));

        isLandscape = _Nc2Utils.isLandscape((Activity) imageView.getContext());
        View content = brickAdapter.getContentsView().findViewById(android.R.id.content);
        // Measured once, when the holder is created, so later changes to the content view's size
        // do not reach this holder.
        int containerWidth = content.getWidth() - content.getPaddingLeft() - content.getPaddingRight();
        recyclerViewWidth = containerWidth;
        // In landscape the width is capped by a fixed dimension resource; in portrait the full
        // content width is the cap.
        maxSize = isLandscape ? imageView.getContext().getResources().getDimensionPixelOffset(RFinder.dimen("nc2_editor_image_max_width")) : recyclerViewWidth;
    }

    @Override
    public void onBindView(final int position, final ImageBrick brick) {
        int[] finalSizes = null;
        // The stored size is used only when both dimensions are nonzero; otherwise finalSizes
        // stays null and the fixed-box branch below runs.
        if (brick.height != 0 && brick.width != 0) {
            finalSizes = resizeBitmap(brick.width, brick.height, maxSize);
        }

        DrawableTypeRequest<String> requestBuilder = Glide.with(Nc2Sdk.getApp()).load(brick.getImageUrl());
        // Sizing Glide's output from the stored dimensions lets the view's size be set before the
        // download ends, e.g. a 2000x1000 brick with maxSize 1080 loads as 1080x540.
        if (!brick.isEditMode() && finalSizes != null) {
            progress.setVisibility(View.GONE);
            requestBuilder.centerCrop();
            requestBuilder.override(finalSizes[0], finalSizes[1]);
        } else {
            requestBuilder.fitCenter();
            requestBuilder.centerCrop();

            // Edit mode, or a brick with no stored size, uses a fixed preview box taken from
            // dimension resources.
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = imageView.getContext().getResources().getDimensionPixelOffset(RFinder.dimen("nc2_editor_image_width"));
            layoutParams.height = imageView.getContext().getResources().getDimensionPixelOffset(RFinder.dimen("nc2_editor_image_height"));
            imageView.setLayoutParams(layoutParams);
        }
        requestBuilder.listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                progress.setVisibility(View.GONE);
                // Returning false lets Glide go on with its default failure handling on the
                // target.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                progress.setVisibility(View.GONE);
                if (brick.isEditMode()) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ((LinearLayout) imageView.getParent().getParent()).setGravity(Gravity.LEFT);
                } else {
                    int max = isLandscape ? maxSize : recyclerViewWidth;
                    int origWidth = resource.getIntrinsicWidth();
                    int origHeight = resource.getIntrinsicHeight();
                    // The decoded drawable's own size replaces the layout size set from the stored
                    // dimensions, so a wrong stored size is corrected here.
                    int[] sizes = resizeBitmap(origWidth, origHeight, max);
                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    layoutParams.width = sizes[0];
                    layoutParams.height = sizes[1];
                    imageView.setLayoutParams(layoutParams);

                    LogUtil.log(origWidth + " x " + origHeight + " / " + sizes[0] + " x " + sizes[1]);
                }
                return false;
            }
        });
        requestBuilder.into(imageView);
        imageView.setOnClickListener(v -> {
            // The position sent is the one from this bind; the full rebind after each move or
            // delete refreshes it.
            imageView.getContext().sendBroadcast(new Intent("com.sybenex.nc2sdk.event.EVENT_OPEN_IMAGE_DETAIL").putExtra(_UIConstants.POSITION, position));
        });
        if (brick.isEditMode()) {
            editBox.setVisibility(View.VISIBLE);
        } else {
            editBox.setVisibility(View.GONE);
        }

        if (brick.isEditMode()) {
            // The first row cannot move up and the last cannot move down, which keeps pos - 1 and
            // pos + 1 inside the row list.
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
                if (!nowMoving) {
                    nowMoving = true;
                    // Looks up the brick's current index, not the bound position, since earlier
                    // moves may have shifted it.
                    int pos = findPosition(brick);
                    Collections.swap(brickAdapter.getRows(), pos, pos - 1);
                    brickAdapter.notifyItemMoved(pos, pos - 1);
                    // The 200 ms delay lets the move animation play before the full rebind
                    // refreshes every row's captured position and button states.
                    editUp.postDelayed(() -> {
                        brickAdapter.notifyItemRangeChanged(0, brickAdapter.getItemCount());
                        brickAdapter.trimBrick();
                        nowMoving = false;
                    },200);
                }
            });
            editDown.setOnClickListener(v -> {
                if (!nowMoving) {
                    nowMoving = true;
                    int pos = findPosition(brick);
                    Collections.swap(brickAdapter.getRows(), pos, pos + 1);
                    brickAdapter.notifyItemMoved(pos, pos + 1);
                    editDown.postDelayed(() -> {
                        brickAdapter.notifyItemRangeChanged(0, brickAdapter.getItemCount());
                        brickAdapter.trimBrick();
                        nowMoving = false;
                    },200);
                }
            });
            editDelete.setOnClickListener(v -> {
                if (!nowMoving) {
                    nowMoving = true;
                    int pos = findPosition(brick);
                    // The row is removed from the list before notifyItemRemoved, so the adapter's
                    // count already matches when it is notified.
                    brickAdapter.getRows().remove(pos);
                    brickAdapter.notifyItemRemoved(pos);
                    editDelete.postDelayed(() -> {
                        brickAdapter.notifyItemRangeChanged(0, brickAdapter.getItemCount());
                        brickAdapter.trimBrick();
                        nowMoving = false;
                    },200);
                }
            });
        }
    }

    /**
     * Matches rows by reference to the brick's data; if no row matches, the loop ends with pos
     * equal to the row count.
     */
    private int findPosition(ImageBrick brick) {
        Iterator iterator = brickAdapter.getRows().iterator();
        int pos = 0;
        while (iterator.hasNext()) {
            RowAdapter.Row block = (RowAdapter.Row) iterator.next();
            if (block.getData() == brick) {
                break;
            }
            pos++;
        }
        return pos;
    }

    // Shrinks the width to max (keeping the aspect ratio); smaller images keep their size.
    public static int[] resizeBitmap(int origWidth, int origHeight, int max) {
        int finalWidth, finalHeight;

        // Example: 3000x2000 with max 1080 gives ratio about 2.78 and height 720; the cast
        // truncates any fraction, and a width equal to max is kept.
        if (origWidth > max) {
            finalWidth = max;
            double ratio = (double) origWidth / finalWidth;
            finalHeight = (int) (origHeight / ratio);
        } else {
            finalWidth = origWidth;
            finalHeight = origHeight;
        }
        return new int[]{finalWidth, finalHeight};
    }
}
