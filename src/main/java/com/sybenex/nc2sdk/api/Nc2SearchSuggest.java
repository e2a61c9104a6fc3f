package com.sybenex.nc2sdk.api;

import b.a.a.a.LogUtil;

import com.sybenex.android.mop.NcAuth;
import com.sybenex.android.mop.NcCallback;
import com.sybenex.android.mop.NcResult;
import com.sybenex.nc2sdk.Nc2NcMobileSdkBridge;
import com.sybenex.nc2sdk.Nc2Sdk;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that returns recommended keyword.
 * This is DTO of search server. This value is determined by search server.
 */

// {"keyword":"불판", "orgkeyword":"불판", "front":[["불판기쿨","1","0"],["불판기","1","1"],["불판기가격","1","0"], ...],
// "mid": [["전기불판","1","0"], ["가스불판","1","0"], ... ], "back": [["불판추천","1","0"], ["불판교체","1","0"], ...] }
public class Nc2SearchSuggest extends Nc2Api {
    /**
     * Keyword what you search
     */
    public String keyword;
    /**
     * original keyword returned by the server
     */
    public String orgkeyword;
    /**
     * include keywords what is in front
     */
    public List<String> front;
    /**
     * include keywords what is in middle
     */
    public List<String> mid;
    /**
     * include keywords what is in back
     */
    public List<String> back;

    /**
     * all of keywords (Nc2SearchSuggest.all = Nc2SearchSuggest.front + Nc2SearchSuggest.mid + Nc2SearchSuggest.back)
     */
    public List<String> all = new ArrayList<>();

    /**
     * getting recommended keywords when you input keyword
     * @param _query {@link String} what you search
     * @param _callback callback
     * @see Nc2Api
     * @see Nc2Search
     */
    public static void getAll(final String _query, final Nc2ApiCallback<Nc2SearchSuggest> _callback ) {
        // The request runs inside the posted Runnable. Every outcome reaches _callback through
        // Nc2Sdk.callback.
        Nc2Sdk.post(new Runnable() {
            @Override
            public void run() {
                String result = null;
                Response response = null;
                try {
                    // The collection value is the service alias with "query" appended.
                    String paramUrl = Nc2Api.params("GET", makeParams(
                            "query", _query,
                            "collection", _Nc2InternalConfig.SEARCH_SERVICE_ALIAS + "query",
                            "site", _Nc2InternalConfig.SEARCH_SERVICE_ALIAS,
                            "format", "json"
                    ).getParams);

                    response = Nc2Api.response("GET", _Nc2InternalConfig.getSuggestSearchUrl(), paramUrl);
                    result = Nc2Api.responseToString(response);
                    LogUtil.debug("RESULT(sync): " + result);

                    // The session check reads only the body's error code; the suggestions are parsed
                    // below for the callback. A body that does not parse throws and ends in the
                    // catch block with null data.
                    if (Nc2Api.isSessionError(_Nc2Parser.gson().fromJson(result, BaseApi.class))) {
                        // After a failed verification the callback gets an all-null response. On
                        // success the new session is stored and the request is posted again.
                        NcAuth.verifySession(new NcCallback() {
                            @Override
                            public void onCompleted(NcResult result) {
                                LogUtil.debug("verifySession result : " + result.toJsonString());
                                if (result.hasError()) {
                                    Nc2Sdk.callback(new Nc2ApiResponse<Nc2SearchSuggest>(null, null, null), _callback);
                                } else {
                                    String session = Nc2NcMobileSdkBridge.session();
                                    Nc2Session.get().putSession(session);
                                    Nc2SearchSuggest.getAll(_query, _callback);
                                }
                            }
                        });
                    } else
                        Nc2Sdk.callback(new Nc2ApiResponse<Nc2SearchSuggest>(response, result, jsonToSuggest(result)),
                                _callback);
                } catch (Exception e) {
                    LogUtil.log(e);
                    Nc2Sdk.callback(new Nc2ApiResponse<Nc2SearchSuggest>(response, result, null), _callback);
                }
            }
        });
    }

    /**
     * getting recommended keywords when you input keyword.
     * SYNC. You have to create thread what you need and call this method
     * @see Nc2Api
     * @see Nc2Search
     */
    public static Nc2ApiResponse<Nc2SearchSuggest> getAll(String _query ) {
        // Blocks the calling thread and does no session check or retry.
        String result = null;
        Response response = null;
        try {
            String paramUrl = Nc2Api.params("GET", makeParams(
                    "query", _query,
                    "collection", _Nc2InternalConfig.SEARCH_SERVICE_ALIAS + "query",
                    "site", _Nc2InternalConfig.SEARCH_SERVICE_ALIAS,
                    "format", "json"
            ).getParams);

            response = Nc2Api.response("GET", _Nc2InternalConfig.getSuggestSearchUrl(), paramUrl);
            result = Nc2Api.responseToString(response);
            LogUtil.debug("RESULT(sync): " + result);

            return new Nc2ApiResponse<Nc2SearchSuggest>(response, result, jsonToSuggest(result));
        } catch (Exception e) {
            LogUtil.log(e);
        }
        return new Nc2ApiResponse<Nc2SearchSuggest>(response, result, null);
    }

    /**
     * Parses the suggest response into a Nc2SearchSuggest.
     * @param _json what received from server
     * @throws org.json.JSONException
     */
    private static Nc2SearchSuggest jsonToSuggest(String _json) throws JSONException {
        // keyword, orgkeyword, front, mid and back are all required. A missing key throws
        // JSONException and no partial result is returned.
        JSONObject jsonObject = new JSONObject(_json);
        Nc2SearchSuggest recommendKeyword = new Nc2SearchSuggest();
        recommendKeyword.keyword = jsonObject.getString("keyword");
        recommendKeyword.orgkeyword = jsonObject.getString("orgkeyword");

        // Each entry is an array whose first element is the keyword, and later elements are
        // ignored. E.g. ["a","1","0"] adds "a".
        JSONArray jsonArray = jsonObject.getJSONArray("front");
        for (int i = 0; i < jsonArray.length(); i++) {
            // front, mid and back stay null when their array is empty. all is always a list,
            // filled in front, mid, back order.
            if (recommendKeyword.front == null)
                recommendKeyword.front = new ArrayList<String>();
            JSONArray keyword = jsonArray.getJSONArray(i);
            recommendKeyword.front.add(keyword.getString(0));
            recommendKeyword.all.add(keyword.getString(0));
        }

        jsonArray = jsonObject.getJSONArray("mid");
        for (int i = 0; i < jsonArray.length(); i++) {
            if (recommendKeyword.mid == null)
                recommendKeyword.mid = new ArrayList<String>();
            JSONArray keyword = jsonArray.getJSONArray(i);
            recommendKeyword.mid.add(keyword.getString(0));
            recommendKeyword.all.add(keyword.getString(0));

        }

        jsonArray = jsonObject.getJSONArray("back");
        for (int i = 0; i < jsonArray.length(); i++) {
            if (recommendKeyword.back == null)
                recommendKeyword.back = new ArrayList<String>();
            JSONArray keyword = jsonArray.getJSONArray(i);
            recommendKeyword.back.add(keyword.getString(0));
            recommendKeyword.all.add(keyword.getString(0));
        }
        return recommendKeyword;
    }


    @Override
    public String toString() {
        return "Nc2SearchSuggest{" +
                "keyword='" + keyword + '\'' +
                ", orgkeyword='" + orgkeyword + '\'' +
                ", front=" + front +
                ", mid=" + mid +
                ", back=" + back +
                '}';
    }
}
