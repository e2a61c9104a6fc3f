package com.sybenex.android.mop;

import android.text.TextUtils;

import com.sybenex.android.mop.utils.LogUtils;
import com.sybenex.android.mop.utils.NcResultBuilder;

import org.json.JSONArray;

/**
 * Storage API of the game platform service: reads buckets and bucket objects.
 */
public class NcStorage {

    /**
     * Tag used for every log line written by this class.
     */
    private static final String TAG = NcStorage.class.getSimpleName();

    /**
     * gets information of specific bucket.<br>
     *
     * @param bucketName bucket name.
     * @param callback   callback method.<br>
     *                   <b>InvalidParameter</b> : If bucketName isn't given. <br/>
     */
    public static void getBucket(String bucketName, NcCallback callback) {
        // TextUtils.isEmpty rejects null and "", but a name of only spaces passes and is sent on.
        if (TextUtils.isEmpty(bucketName)) {
            LogUtils.w(TAG, "getBucket : bucketName = " + bucketName);
            // With a null callback, invalid input is only logged and the error is not reported
            // anywhere.
            if (callback != null) {
                callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_BUCKET, NcError.Error.INVALID_PARAMETER));
            }

        } else {
            LogUtils.d(TAG, "getBucket : bucketName = " + bucketName);
            StorageManager.get().getBucket(bucketName, callback);
        }
    }

    /**
     * gets information of all of available buckets.<br>
     *
     * @param offset   offset of paging.
     * @param count    max count of NcBuckets.
     * @param callback callback method.<br>
     *                 <b>InvalidParameter</b> : If count is less than 1 or offset is less than 0
     */
    public static void getBuckets(int offset, int count, NcCallback callback) {
        // Example: offset 0 and count 10 are forwarded; count 0 or offset -1 is rejected. No upper
        // bound on count is enforced here.
        if (count > 0 && offset >= 0) {
            LogUtils.d(TAG, "getBuckets : count=" + count + ",offset=" + offset);
            StorageManager.get().getBuckets(offset, count, callback);
        } else {
            LogUtils.w(TAG, "getBuckets : count=" + count + ",offset=" + offset);
            if (callback != null) {
                // Every storage method reports bad input through the callback with its own domain,
                // never by throwing.
                callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_BUCKETS, NcError.Error.INVALID_PARAMETER));
            }

        }
    }

    /**
     * gets information of a bucket object.<br>
     *
     * @param bucketName bucketName.<br>
     * @param objectName objectName.<br>
     * @param callback   callback method.<br>
     *                   <b>InvalidParameter</b> : If bucketName or objectName isn't given.<br/>
     */
    public static void getBucketObject(String bucketName, String objectName, NcCallback callback) {
        // An empty value for either name rejects the whole call.
        if (TextUtils.isEmpty(bucketName) || TextUtils.isEmpty(objectName)) {
            LogUtils.w(TAG, "getBucketObject : bucketName = " + bucketName + ",objectName = " + objectName);
            if (callback != null) {
                callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_BUCKET_OBJECT, NcError.Error.INVALID_PARAMETER));
            }

        } else {
            LogUtils.d(TAG, "getBucketObject : bucketName = " + bucketName + ",objectName = " + objectName);
            StorageManager.get().getBucketObject(bucketName, objectName, callback);
        }
    }

    /**
     * gets information of all of available bucket objects under the bucket. <br>
     *
     * @param bucketName bucketName.<br>
     * @param offset     offset of paging.<br>
     * @param count      max count of objects.<br>
     * @param callback   callback method. <br>
     *                   <b>InvalidParameter</b> : If bucketName isn't given, count is less than 1 or offset is less than 0. <br/>
     */
    public static void getBucketObjects(String bucketName, int offset, int count, NcCallback callback) {
        // All three conditions must hold; the warning log shows all values, because any one of
        // them may be the cause.
        if (count > 0 && offset >= 0 && !TextUtils.isEmpty(bucketName)) {
            LogUtils.d(TAG, "getBucketObjects bucketName = " + bucketName + ",offset = " + offset + ",count = " + count);
            StorageManager.get().getBucketObjects(bucketName, offset, count, callback);
        } else {
            LogUtils.w(TAG, "getBucketObjects : count = " + count + ",offset = " + offset + ",bucketName = " + bucketName);
            if (callback != null) {
                callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_BUCKET_OBJECTS, NcError.Error.INVALID_PARAMETER));
            }

        }
    }

    /**
     * gets multiple bucket objects.<br>
     *
     * @param bucketObjectNames JsonArray of bucket object information. <br>
     * @param callback          callback method. <br>
     *                          <b>InvalidParameter</b> : If bucketObjectNames is null or empty. <br/>
     */
    public static void getMultipleBucketObjects(JSONArray bucketObjectNames, NcCallback callback) {
        // Only an empty or null array is rejected; the entries themselves are not inspected, so an
        // array of empty names is still forwarded.
        if (bucketObjectNames != null && bucketObjectNames.length() != 0) {
            LogUtils.d(TAG, "getMultipleBucketObjects = " + bucketObjectNames.toString());
            StorageManager.get().getMultipleBucketObjects(bucketObjectNames, callback);
        } else {
            LogUtils.w(TAG, "getMultipleBucketObjects : bucketObjectNames = " + bucketObjectNames);
            if (callback != null) {
                callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_MULTIPLE_BUCKET_OBJECTS, NcError.Error.INVALID_PARAMETER));
            }

        }
    }
}
