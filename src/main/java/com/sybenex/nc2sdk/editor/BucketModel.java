package com.sybenex.nc2sdk.editor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Groups images of the MediaStore by their bucket.
 * @see ImageModel
 */
class BucketModel {
    /**
     * Default sort query for images
     */
    public static final String DEFAULT_SORT = "date_modified" + " DESC";

    /**
     * Bucket id for all images
     */
    public static final long TOTAL_BUCKET_ID = -1L;


    /**
     * Unlike the image projection, the video projection has no orientation column.
     */
    public static final String[] IMAGE_PROJECTION_LESS_THAN_HONEYCOMB = {
            "_id",
            "bucket_id",
            "bucket_display_name",
            "_data",
            "orientation",
            "date_modified"
    };

    public static final String[] VIDEO_PROJECTION_LESS_THAN_HONEYCOMB = {
            "_id",
            "bucket_id",
            "bucket_display_name",
            "_data",
            "date_modified"
    };

    /**
     * This projection reads media_type and leaves out date_modified.
     */
    public static final String[] PROJECTION = {
            "_id",
            "bucket_id",
            "bucket_display_name",
            "_data",
            "orientation",
            "media_type"
    };

    /**
     * Constructor
     */
    public BucketModel() {
    }

    /**
     * Bucket Module Id
     */
    public long bucketId;

    /**
     * Bucket Module Name
     */
    public String bucketName;

    /**
     * Thumbnail Id of this Bucket
     */
    public long thumbNailId;

    /**
     * Path of this Bucket
     */
    public String path;

    /**
     * Image Modified Date
     */
    public long modifiedDate;

    public int mediaType;

    /**
     * Getter of ItemList count
     */
    public int getCount() {
        return mItemList.size();
    }

    /**
     * ImageList in Bucket
     */
    public ArrayList<ImageModel> mItemList = new ArrayList<>();

    /**
     * Adds To Item
     */
    public void add(ImageModel item) {
        mItemList.add(item);
    }

    /**
     * Adds To Item
     */
    public void add(int i, ImageModel item) {
        // i must be between 0 and getCount() inclusive. Unlike addBucket, this does not re-sort
        // the list.
        mItemList.add(i, item);
    }

    /**
     * Adds To Bucket
     */
    public void addBucket(BucketModel bt) {
        // A null or empty bucket is ignored, and the current order is kept.
        if(bt == null || bt.mItemList == null) {
            return;
        }

        if(bt.mItemList.size() == 0) {
            return;
        }

        for(ImageModel m : bt.mItemList) {
            mItemList.add(m);
        }

        // After a merge the whole list is sorted by modifiedDate, oldest first, so getFirst
        // returns the oldest image. The sort is stable, so images with equal dates keep their
        // insertion order.
        Collections.sort(mItemList, new Comparator<ImageModel>() {
            @Override
            public int compare(ImageModel o1, ImageModel o2) {
                // Compares the values instead of subtracting them, because a long difference can't
                // be returned safely as an int.
                return o1.modifiedDate == o2.modifiedDate ? 0 : o1.modifiedDate > o2.modifiedDate ? 1 : -1;
            }
        });
    }

    /**
     * Getter of ImageModel of first ImageModel
     */
    public ImageModel getFirst() {
        return mItemList.size() > 0 ? mItemList.get(0) : null;
    }

    /**
     * Getter of ImageModel of nth ImageModel
     */
    public ImageModel get(int i) {
        // A negative or out-of-range index returns null instead of throwing.
        return i >= 0 && mItemList.size() > i ? mItemList.get(i) : null;
    }

    /**
     * ItemList
     */
    public List<ImageModel> getItemList() {
        // Returns the live list, so any change made through it changes this bucket.
        return mItemList;
    }

    /**
     * toString
     */
    @Override
    public String toString() {
        return bucketName + "(" + mItemList.size() +")";
    }
}
