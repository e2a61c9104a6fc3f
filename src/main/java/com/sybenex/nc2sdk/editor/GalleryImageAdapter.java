/*
 * Shows the images of one bucket in a square grid and marks the ones currently selected. setBucket
 * supplies the bucket, and every position is read from it, so the adapter is empty until a bucket
 * is set. Each bind sizes the cell to itemWidth and loads the file through Glide unless that view
 * already shows it. It then reads the shared FileUploadHelper to show a check mark and the 1-based
 * selection number.
 */
package com.sybenex.nc2sdk.editor;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import b.a.a.a.LogUtil;

import com.bumptech.glide.Glide;
import android.support.v7.widget.RecyclerView;
import com.sybenex.nc2sdk.util.RFinder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

class GalleryImageAdapter extends BaseRecyclerViewAdapter {
    private Context mContext;
    /**
     * Inflater
     */
    private LayoutInflater mInflater;

    /**
     * Bucket matched by GalleryImageAdapter
     */
    private BucketModel mBucket;

    /**
     * Records the last position passed to toggle, and stays -1 until toggle is called.
     */
    int togglePosition = -1;
    private int itemWidth = 0;

    private Map<Integer, String> imageMap = new HashMap<>();

    /**
     * Constructor
     */
    public GalleryImageAdapter(Context context, int itemWidth) {
        mContext = context;
        this.itemWidth = itemWidth;
        mInflater = LayoutInflater.from(context);

    }

    public void toggle(int position) {
        this.togglePosition = position;
        notifyItemChanged(position);

    }

    public Object getItem(int position) {
        // This gives null past the bucket's end, or when no bucket has been set.
        return mBucket != null ? mBucket.get(position) : null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(RFinder.layout("nc2_image_picker_grid"), parent, false);
        Holder holder = new Holder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder imageHolder = (Holder) holder;


        ImageModel image = (ImageModel) getItem(position);

        // Each cell is forced to an itemWidth square, whatever size the layout file gives it.
        ViewGroup.LayoutParams layoutParams = imageHolder.itemView.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemWidth;

        imageHolder.itemView.setLayoutParams(layoutParams);

        // With no image at this position, a placeholder drawable is shown on black, and the check
        // mark and count views are not touched.
        if(image == null) {
            imageHolder.thumbView.setImageResource(RFinder.drawable("nc2_page_1"));
            imageHolder.itemView.setBackgroundColor(Color.BLACK);

        } else {
            LogUtil.log("try to load : " + image.path);

            // imageMap remembers, for each thumbnail view's hash code, the path last requested
            // into that view. Holders are recycled, so the same view comes back for other
            // positions.
            String hasImagePath = imageMap.get(imageHolder.thumbView.hashCode());

            // Reload only when this view does not already show the image
            if (TextUtils.isEmpty(hasImagePath) || !hasImagePath.equals(image.path)) {
                Glide
                    .with(mContext)
                    .load(new File(image.path))
                    .skipMemoryCache(false)
                    .override(itemWidth, itemWidth)
                    .centerCrop()
                    .dontAnimate()
                    .into(imageHolder.thumbView);
                imageMap.put(imageHolder.thumbView.hashCode(), image.path);
            }


            // The selection lives in FileUploadHelper. Its order is 0-based, so the first picked
            // image shows 1.
            if(FileUploadHelper.getInstance().getSelectedImages().contains(image._id)) {
                ImageModel m = FileUploadHelper.getInstance().getImageModelCache().get(image._id);
                imageHolder.countView.setText(String.valueOf(m.order+1));
                imageHolder.countView.setVisibility(View.VISIBLE);
                imageHolder.checked.setVisibility(View.VISIBLE);
            } else {
                imageHolder.checked.setVisibility(View.INVISIBLE);
                imageHolder.countView.setVisibility(View.GONE);
            }
        }

        super.onBindViewHolder(holder, position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the image's _id, or -1 when there is no image at that position.
        return mBucket != null && mBucket.get(position) != null ? mBucket.get(position)._id : -1;
    }

    @Override
    public int getItemCount() {
        return mBucket != null ? mBucket.getCount() : 0;
    }

    /**
     * Sets BucketModel to Matching
     */
    public void setBucket(BucketModel bucket) {
        mBucket = bucket;
        notifyDataSetChanged();
    }

    /**
     * Holder of RecyclerViewHolder
     */
    public static class Holder extends RecyclerView.ViewHolder {
        /**
         * Thumbnail image of ImageModel
         */
        public ImageView thumbView;

        /**
         * Selected Count
         */
        public TextView countView;

        /**
         * CheckedView
         */
        public View checked;


        /**
         * Constructor
         */
        public Holder(View itemView) {
            super(itemView);
            // Resource ids are resolved by name through RFinder.
            thumbView = (ImageView) itemView.findViewById(RFinder.id("nc2_list_item_album_thumbnail"));
            countView = (TextView) itemView.findViewById(RFinder.id("nc2_list_item_album_count"));
            checked = itemView.findViewById(RFinder.id("nc2_list_item_album_checked"));
        }
    }
}
