/*
 * Sends lookup requests to the storage service for a single bucket, a page of buckets, one object,
 * a page of objects in a bucket, and a batch of named objects across buckets. Each method builds a
 * path under /storage/v1.0 and sends an NcHttpRequest carrying an APP-type NcAccessToken with no
 * value. It then reports the outcome through the NcCallback, built by NcResultBuilder. Every
 * operation tags its errors with its own NcError.Domain, so callers can tell which lookup failed.
 * A null callback does not stop the request from being sent; its outcome is simply not reported.
 */
package com.sybenex.android.mop;

import com.sybenex.android.mop.api.BaseHttpRequest;
import com.sybenex.android.mop.api.HttpResponse;
import com.sybenex.android.mop.api.NcJSONObject;
import com.sybenex.android.mop.utils.LogUtils;
import com.sybenex.android.mop.utils.NcResultBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 스토리지 매니저
 */
public class StorageManager extends BaseManager {
    /**
     * Log tag, taken from the simple class name so every log line from this manager is grouped
     * under it.
     */
    private static final String TAG = StorageManager.class.getSimpleName();

    /**
     * The single shared instance, created on the first call to get() and returned by every later
     * call.
     */
    private static StorageManager mInstance;

    /**
     * 생성자
     */
    private StorageManager() {
    }

    /**
     * 스토리지 매니저 인스턴스를 반환한다.
     */
    public static StorageManager get() {
        // Lazily creates the instance. The second null check inside the class lock stops two
        // threads that both passed the first check from each building one.
        if (mInstance == null) {
            synchronized (StorageManager.class) {
                if (mInstance == null) {
                    mInstance = new StorageManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 특정 bucket 정보를 조회한다.
     *
     * @param bucketName bucket 이름
     * @param callback   콜백
     */
    void getBucket(final String bucketName, final NcCallback callback) {
        // The name goes through Utils.UrlEncode before it is formatted into the path. Bucket and
        // object names are handled the same way throughout this class.
        String url = String.format("/storage/v1.0/buckets/%s", Utils.UrlEncode(bucketName));

        // The same APP-type token with no value is built for every request in this class, whereas
        // UserManager passes the stored session. The listener runs later, after execute() below.
        NcHttpRequest request = new NcHttpRequest(0, url, null, new NcAccessToken(NcAccessToken.Type.APP, null),
                new BaseHttpRequest.Listener() {

                    @Override
                    public void onResponse(HttpResponse response) {
                        if (callback != null) {
                            NcJSONObject jsonObject = new NcJSONObject();

                            try {
                                NcJSONObject data = response.getData();
                                // Only the metadata field is returned. It is re-parsed from its
                                // string form into a fresh JSONObject, so a missing field, or text
                                // that is not a JSON object, throws here and ends in
                                // INVALID_JSON_DATA instead of a success.
                                jsonObject.put("metadata", new JSONObject(data.get("metadata").toString()));
                            } catch (Exception e) {
                                LogUtils.e(TAG, "Exception : ", e);

                                callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_BUCKET,
                                        NcError.Error.INVALID_JSON_DATA));
                                return;
                            }

                            // Reached only when parsing succeeded, so the success payload is just
                            // {"metadata": {...}}.
                            callback.onCompleted(NcResultBuilder.buildSuccess(jsonObject));
                        }
                    }

                    @Override
                    public void onError(HttpResponse response) {
                        if (callback != null) {
                            // Failures hand the raw response to NcResultBuilder under the
                            // GET_BUCKET domain.
                            callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_BUCKET, response));
                        }
                    }
                });

        request.execute();
    }

    /**
     * 여러개의 bucket 정보를 조회한다.
     *
     * @param offset   시작 pos
     * @param count    가져올 개수
     * @param callback 콜백
     */
    void getBuckets(int offset, int count, final NcCallback callback) {
        // The query lists count before offset, while the parameters are ordered offset, count. For
        // example, offset 20 and count 10 yield /storage/v1.0/buckets?count=10&offset=20.
        String url = String.format("/storage/v1.0/buckets?count=%s&offset=%s",
                String.valueOf(count), String.valueOf(offset));

        NcHttpRequest request = new NcHttpRequest(0, url, null, new NcAccessToken(NcAccessToken.Type.APP, null),
                new BaseHttpRequest.Listener() {

                    @Override
                    public void onResponse(HttpResponse response) {
                        if (callback != null) {
                            NcJSONObject jsonObject;
                            try {
                                // The response data is passed through unchanged. The try only
                                // guards against getData() throwing, which maps to
                                // INVALID_JSON_DATA.
                                jsonObject = response.getData();
                            } catch (Exception e) {
                                LogUtils.e(TAG, "Exception : ", e);

                                callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_BUCKETS,
                                        NcError.Error.INVALID_JSON_DATA));
                                return;
                            }

                            callback.onCompleted(NcResultBuilder.buildSuccess(jsonObject));
                        }
                    }

                    @Override
                    public void onError(HttpResponse response) {
                        if (callback != null) {
                            callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_BUCKETS, response));
                        }
                    }
                });

        request.execute();
    }

    /**
     * 특정 bucket에 저장된 1개의 객체를 조회한다.
     *
     * @param bucketName bucket 이름
     * @param objectName 객체 이름
     * @param callback   콜백
     */
    void getBucketObject(String bucketName, String objectName, final NcCallback callback) {
        // Both names are encoded separately and joined by /objects/. For example, bucket b and
        // object o give /storage/v1.0/buckets/b/objects/o.
        String url = String.format("/storage/v1.0/buckets/%s/objects/%s", Utils.UrlEncode(bucketName),
                Utils.UrlEncode(objectName));

        NcHttpRequest request = new NcHttpRequest(0, url, null, new NcAccessToken(NcAccessToken.Type.APP, null),
                new BaseHttpRequest.Listener() {

                    @Override
                    public void onResponse(HttpResponse response) {
                        if (callback != null) {
                            NcJSONObject jsonObject;
                            try {
                                // Same pass-through as getBuckets: the whole data object becomes
                                // the success payload.
                                jsonObject = response.getData();
                            } catch (Exception e) {
                                LogUtils.e(TAG, "Exception : ", e);

                                callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_BUCKET_OBJECT,
                                        NcError.Error.INVALID_JSON_DATA));
                                return;
                            }

                            callback.onCompleted(NcResultBuilder.buildSuccess(jsonObject));
                        }
                    }

                    @Override
                    public void onError(HttpResponse response) {
                        if (callback != null) {
                            callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_BUCKET_OBJECT, response));
                        }
                    }
                });

        request.execute();
    }

    /**
     * 특정 bucket에 저장된 여러 객체를 조회한다.
     *
     * @param bucketName bucket 이름
     * @param offset     시작 위치
     * @param count      가져올 count
     * @param callback   콜백
     */
    void getBucketObjects(String bucketName, int offset, int count, final NcCallback callback) {
        // Same count-then-offset query order as getBuckets. For example, bucket b with offset 0
        // and count 50 gives /storage/v1.0/buckets/b/objects?count=50&offset=0.
        String url = String.format("/storage/v1.0/buckets/%s/objects?count=%s&offset=%s", Utils.UrlEncode(bucketName), count,
                offset);

        NcHttpRequest request = new NcHttpRequest(0, url, null, new NcAccessToken(NcAccessToken.Type.APP, null),
                new BaseHttpRequest.Listener() {

                    @Override
                    public void onResponse(HttpResponse response) {
                        if (callback != null) {
                            NcJSONObject jsonObject;
                            try {
                                jsonObject = response.getData();
                            } catch (Exception e) {
                                LogUtils.e(TAG, "Exception : ", e);

                                callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_BUCKET_OBJECTS,
                                        NcError.Error.INVALID_JSON_DATA));
                                return;
                            }

                            callback.onCompleted(NcResultBuilder.buildSuccess(jsonObject));
                        }
                    }

                    @Override
                    public void onError(HttpResponse response) {
                        if (callback != null) {
                            callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_BUCKET_OBJECTS, response));
                        }
                    }
                });

        request.execute();
    }

    /**
     * 유일한 버킷명과 객체명을 가지고있는 여러 객체를 조회한다.
     *
     * @param bucketObjectNames bucket 및 객체 이름 정보를 가지고 있는 리스트
     * @param callback          콜백
     */
    void getMultipleBucketObjects(final JSONArray bucketObjectNames, final NcCallback callback) {

        // All requested pairs go into one query string, so a single request serves the whole
        // batch.
        StringBuilder sb = new StringBuilder();
        sb.append("/storage/v1.0/buckets/objects;multi?");

        // Each element must be a JSON object. The first one that is not aborts with
        // INVALID_PARAMETER before any request is sent. A missing bucket_name or object_name key
        // is not rejected; it is sent as an empty value.
        for (int i = 0; i < bucketObjectNames.length(); i++) {
            JSONObject json;
            try {
                json = bucketObjectNames.getJSONObject(i);
            } catch (JSONException e) {
                if (callback != null) {
                    callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_MULTIPLE_BUCKET_OBJECTS,
                            NcError.Error.INVALID_PARAMETER));
                }
                return;
            }
            sb.append("bucket_name=").append(Utils.UrlEncode(json.optString("bucket_name"))).append("&object_name=")
                    .append(Utils.UrlEncode(json.optString("object_name")));

            // An ampersand goes only between pairs. Two entries give
            // ...multi?bucket_name=a&object_name=x&bucket_name=b&object_name=y, and an empty array
            // leaves the URL ending at the question mark.
            if (i < (bucketObjectNames.length() - 1))
                sb.append("&");
        }

        String url = sb.toString();

        // This constructor form asks for an array response, which the listener reads back from the
        // data object under NcJSONObject.KEY_ARRAY.
        NcHttpRequest request = new NcHttpRequest(0, url, null, new NcAccessToken(NcAccessToken.Type.APP, null),
                null, BaseHttpRequest.ResponseType.array, new BaseHttpRequest.Listener() {

            @Override
            public void onResponse(HttpResponse response) {
                if (callback != null) {
                    NcJSONObject jsonObject = new NcJSONObject();

                    try {
                        // If the array key is absent, jsonArray is null and the length check below
                        // throws; the catch turns that into INVALID_RESPONSE_DATA.
                        JSONArray jsonArray = response.getData().optJSONArray(NcJSONObject.KEY_ARRAY);
                        LogUtils.d(TAG, "%s", jsonArray);

                        // Results are matched to the request by position, so a count mismatch
                        // would attach values to the wrong names and is rejected.
                        if (bucketObjectNames.length() != jsonArray.length()) {
                            callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_MULTIPLE_BUCKET_OBJECTS,
                                    NcError.Error.INVALID_RESPONSE_DATA));
                            return;
                        }

                        JSONArray array = new JSONArray();

                        // Each output entry pairs request entry i with response element i. The
                        // value is stored as its string form, so a JSON object result becomes its
                        // JSON text under value.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            NcJSONObject jo = new NcJSONObject();
                            jo.put("bucket_name", bucketObjectNames.getJSONObject(i).optString("bucket_name"));
                            jo.put("object_name", bucketObjectNames.getJSONObject(i).optString("object_name"));
                            jo.put("value", jsonArray.get(i).toString());
                            array.put(jo);
                        }

                        jsonObject.put("objects", array);
                    } catch (Exception e) {
                        LogUtils.e(TAG, "Exception : ", e);

                        callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_MULTIPLE_BUCKET_OBJECTS,
                                NcError.Error.INVALID_RESPONSE_DATA));
                        return;
                    }

                    // Success payload is {"objects": [...]}, with one entry per requested pair, in
                    // request order.
                    callback.onCompleted(NcResultBuilder.buildSuccess(jsonObject));
                }
            }

            @Override
            public void onError(HttpResponse response) {
                if (callback != null) {
                    callback.onCompleted(NcResultBuilder.buildError(NcError.Domain.GET_MULTIPLE_BUCKET_OBJECTS, response));
                }
            }
        });

        request.execute();
    }
}
