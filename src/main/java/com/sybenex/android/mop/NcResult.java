package com.sybenex.android.mop;

import com.sybenex.android.mop.api.NcJSONObject;

/**
 * This class means  result data or error. The format of jsonString is as follows.<br>
 * error : error object<br>
 * data : result data <br>
 * result : Represents the error existense. <br>
 */
public class NcResult {
    private static final String TAG = NcResult.class.getSimpleName();

    /**
     * Data and error may both be set; only the presence of an error decides success.
     */
    private NcJSONObject mData;
    private NcJSONObject mError;

    public NcResult(NcJSONObject data, NcJSONObject error) {
        this.mData = data;
        this.mError = error;
    }

    /**
     * Returns result Data.
     *
     * @return result data
     */
    public NcJSONObject getData() {
        return this.mData;
    }

    public void setData(NcJSONObject data) {
        this.mData = data;
    }

    /**
     * Returns error Data.
     *
     * @return if succeeded, null; otherwise error;
     */
    public NcJSONObject getError() {
        return this.mError;
    }

    public void setError(NcJSONObject error) {
        this.mError = error;
    }

    public boolean hasError() {
        // Exact complement of isSucceed; data plays no part in either result.
        return !(this.mError == null);
    }

    public boolean isSucceed() {
        return this.mError == null;
    }

    /**
     * Example: data {"a":1} with no error gives {"data":{"a":1},"result":true}; with an error and
     * null data, "data" is left out and "result" is false.
     */
    public String toJsonString() {
        NcJSONObject result = new NcJSONObject();
        if (this.mData != null) {
            result.put("data", this.mData);
        }

        if (this.mError != null) {
            result.put("error", mError);
            result.put("result", false);
        } else {
            result.put("result", true);
        }
        return result.toString();
    }
}
