/*
 * Shows one grid cell per album bucket, with the bucket's name, its image count and a thumbnail of
 * its first image. setBucketList copies the buckets into an array, and every other method reads
 * that array by adapter position. Until the array is set, the adapter reports zero items. A single
 * Glide request is built once in the constructor and reused to load each thumbnail. That same
 * request is also handed out for preloading.
 */
package com.sybenex.nc2sdk.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybenex.android.mop.utils.ResourceUtils;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import android.support.v7.widget.RecyclerView;
import com.sybenex.nc2sdk.Nc2Sdk;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class BucketAdapter extends BaseRecyclerViewAdapter {
    Context context;
    /**
     * Inflater
     */
    private LayoutInflater mInflater;

    /**
     * Glide request for loading and fetching images
     */
    private DrawableRequestBuilder<File> drawableTypeRequest;

    /**
     * Bucket array
     */
    private BucketModel[] mBucketArray;



    /**
     * Constructor
     */
    public BucketAdapter(Context context, int thumbSize) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        // The request is sized to a thumbSize square, center-cropped, fades in over 50 ms and
        // skips the disk cache. Each bind and preload call loads a different file into this one
        // shared builder.
        drawableTypeRequest = Glide.with(context)
                .fromFile()
                .crossFade(50)
                .centerCrop()
                .override(thumbSize, thumbSize)

                .diskCacheStrategy(DiskCacheStrategy.NONE);
    }

    /**
     * Sets {@link BucketModel} of array
     */
    public void setBucketList(Collection<BucketModel> bucketList) {
        // The array is sized to the collection and filled in the collection's iteration order, so
        // position n is the nth bucket it yields. The whole list is then redrawn.
        mBucketArray = new BucketModel[bucketList.size()];
        bucketList.toArray(mBucketArray);
        notifyDataSetChanged();
    }

    /**
     * Getter from {@link BucketModel}
     */
    public BucketModel getItem(int idx) {
        return mBucketArray[idx];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is looked up by its name at run time, through ResourceUtils, rather than
        // through a generated resource constant.
        int layout = ResourceUtils.getLayoutResId(Nc2Sdk.getApp(), "nc2_list_item_album");
        Holder holder = new Holder(mInflater.inflate(layout, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder bucketHolder = (Holder) holder;
        BucketModel bucket = mBucketArray[position];
        // Only the media type is passed here, so the status kept by FocusableImageView is set to
        // 0.
        bucketHolder.thumbView.setMediaType(bucket.mediaType);

        bucketHolder.bucketNameView.setText(bucket.bucketName);
        bucketHolder.bucketCountView.setText(String.valueOf(bucket.getCount()));

        // The thumbnail is the bucket's first image. After addBucket has merged and sorted the
        // items, that is the image with the oldest modified date.
        ImageModel thumb = bucket.getFirst();
        drawableTypeRequest.load(new File(thumb.path)).centerCrop().into(bucketHolder.thumbView);
        super.onBindViewHolder(holder, position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the bucket id, so item ids follow the buckets rather than their positions.
        return mBucketArray[position].bucketId;
    }

    @Override
    public int getItemCount() {
        // The count is zero before setBucketList is first called, because the array is still null
        // then.
        return mBucketArray == null ? 0 : mBucketArray.length;
    }

    /**
     * Collects the first image of the bucket at position and of the next bucket, skipping indexes
     * past the end. With 5 buckets, position 4 yields one image and position 3 yields two.
     */
    public List<ImageModel> getPreloadItems(int position) {
        List<ImageModel> list = new ArrayList<>();
        for (int i = position; i < position + 2; i++) {
            if (i < mBucketArray.length) {
                list.add(mBucketArray[i].getFirst());
            }
        }
        return list;
    }

    public GenericRequestBuilder getPreloadRequestBuilder(ImageModel imageModel) {
        // A null model gets the shared builder back with no new file loaded into it.
        return imageModel == null ? drawableTypeRequest : drawableTypeRequest.load(new File(imageModel.path));
    }

    /**
     * RecyclerView.ViewHolder Implements
     */
    public static class Holder extends RecyclerView.ViewHolder {
        /**
         * Thumbnail view
         */
        public FocusableImageView thumbView;

        /**
         * Name of album
         */
        public TextView bucketNameView;

        /**
         * Count of album
         */
        public TextView bucketCountView;

        /**
         * Constructor
         */
        public Holder(View itemView) {
            super(itemView);
            // View ids are also resolved by name. The outline is switched off, so album thumbnails
            // draw without the yellow border.
            thumbView = (FocusableImageView) itemView.findViewById(ResourceUtils.getIdResId(Nc2Sdk.getApp(), "album_thumbnail"));
            thumbView.setOutlineEnabled(false);
            bucketNameView = (TextView) itemView.findViewById(ResourceUtils.getIdResId(Nc2Sdk.getApp(), "album_name"));
            bucketCountView = (TextView) itemView.findViewById(ResourceUtils.getIdResId(Nc2Sdk.getApp(), "album_count"));
        }
    }
}
