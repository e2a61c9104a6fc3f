/*
 * Builds and sends authenticated HTTP calls for the REST API and turns each reply into a typed
 * result. Callers wrap query or JSON body data in Parameters. apiRequest hands the work to
 * Nc2Sdk.post and reports through Nc2Sdk.callback, while apiRequestSync runs on the calling thread
 * and returns the response. Both paths turn Parameters into a string with parameterAsString, build
 * the OkHttp request with headers from the shared Nc2Session, read the body once and hand it to a
 * _Nc2Parser. When a parsed result carries a session error code, the async path asks NcAuth to
 * verify the session, stores the refreshed session and repeats the same request.
 */
package com.sybenex.nc2sdk.api;

import android.net.Uri;
import android.text.TextUtils;

import b.a.a.a.LogUtil;

import com.google.gson.JsonSyntaxException;
import com.sybenex.android.mop.NcAuth;
import com.sybenex.android.mop.NcCallback;
import com.sybenex.android.mop.NcResult;
import com.sybenex.nc2sdk.Nc2NcMobileSdkBridge;
import com.sybenex.nc2sdk.Nc2Sdk;
import com.sybenex.nc2sdk.Nc2SdkError;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Nc2Api extends BaseApi {

    /**
     * Holds the data for one request: getParams becomes a URL query string for GET, and postParams
     * becomes the JSON body for any other method. The factories fill one side and leave the other
     * null.
     */
    public static class Parameters {

        public Map<String, Object> getParams;
        public JSONObject postParams;

        public Parameters(Map<String, Object> getParams, JSONObject postParams) {
            this.getParams = getParams;
            this.postParams = postParams;
        }

        public static Parameters post(JSONObject postParams) {
            return new Parameters(null, postParams);
        }

        public static Parameters get(Map<String, Object> getParams) {
            return new Parameters(getParams, null);
        }
    }

    /**
     * Per-result success check that Nc2ApiResponse.isSuccess reads when the result is an Nc2Api;
     * at this level it always passes.
     */
    protected boolean isSuccess(){ return true; }

    /**
     * Only BaseApi results are checked. Error 3100, 3101, 3102 or 3325 counts as a session error;
     * any other value, zero or not, returns false, and only the log level differs between those
     * cases.
     */
    public static boolean isSessionError(Object result) {
        if ( result == null || !(result instanceof BaseApi) ) {
            LogUtil.debug("isSessionError is not ERROR");
            return false;
        }
        BaseApi api = ((BaseApi)result);
        if ( api.error == 3100 || api.error == 3101 || api.error == 3102 || api.error == 3325 ) {
            LogUtil.info("isSessionError Session ERROR : " + api.error);
            return true;
        }
        if ( api.error != 0 ) {
            LogUtil.info("isSessionError ERROR but not Session ERROR : " + api.error);
            return false;
        }
        LogUtil.debug("isSessionError is not ERROR");
        return false;
    }

    /**
     * When no parser is given, the default from _Nc2Parser.getParser for klass is used.
     */
    protected static <T> T parse(_Nc2Parser nc2Parser, String responseText, Class<T> klass) {
        if (nc2Parser == null) {
            _Nc2Parser defaultNc2Parser = _Nc2Parser.getParser(klass);
            return defaultNc2Parser.parse(klass, responseText);
        } else {
            return nc2Parser.parse(klass, responseText);
        }
    }

    /**
     * Returns null when parameters is null. For GET the query map becomes a string such as
     * ?a=1&b=x%20y; for any other method the JSON body object is serialised with toString.
     */
    static String parameterAsString(String method, Parameters parameters) {
        String parametersString = null;
        if (parameters != null) {
            if (method.equals("GET")) {
                parametersString = params(method, parameters.getParams);
            } else {
                parametersString = parameters.postParams.toString();
            }
        }
        return parametersString;
    }

    /**
     * Builds a response whose OkHttp part carries the NOT_ENABLE_API code and message and has no
     * result. If building that OkHttp Response throws IllegalStateException, an all-null response
     * is returned instead.
     */
    public static <T> Nc2ApiResponse<T> notEnableApiRespone() {
        Nc2ApiResponse<T> ret = null;
        try {
            ret = new Nc2ApiResponse<T>(errorResponse(Nc2SdkError.Code.NOT_ENABLE_API,Nc2SdkError.MESSAGE.NOT_ENABLE_TO_USING_API) ,Nc2SdkError.MESSAGE.NOT_ENABLE_TO_USING_API ,null);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            ret = new Nc2ApiResponse<T>(null,null,null);
        }
        return ret;
    }

    protected static <T> void apiRequest(Class<T> klass, String requestUrl, Nc2ApiCallback<T> callback) {
        apiRequest(klass, "GET", requestUrl, null, callback);
    }

    protected static <T> void apiRequest(Class<T> klass, String method, String requestUrl,
                                         Parameters parameters, Nc2ApiCallback<T> callback) {
        apiRequest(klass, method, requestUrl,parameters,null,callback);
    }

    protected static <T> void apiRequest(Class<T> klass, String method, String requestUrl,
                                         Parameters parameters, final _Nc2Parser parser, final Nc2ApiCallback<T> callback) {
        final Class<T> finalKlass = klass;
        final String finalMethod = method;
        final String finalRequestUrl = requestUrl;
        final Parameters finalParameters = parameters;
        // The request, the parse and the callback all happen inside the Runnable given to
        // Nc2Sdk.post. The final copies let the retry below reuse the original arguments.
        Nc2Sdk.post(new Runnable() {
            @Override
            public void run() {
                Response response = null;
                String responseText = null;
                T result = null;
                try {
                    String parametersString = parameterAsString(finalMethod, finalParameters);
                    LogUtil.debug("REQUEST APIGATE_URL: " + finalRequestUrl + " (" + parametersString + ")");
                    // A URL that is empty, or that starts with the MISSING_PREPARED marker or the
                    // text null, is never sent; the callback gets an all-null response instead.
                    if ( !TextUtils.isEmpty(finalRequestUrl) && !finalRequestUrl.startsWith(Nc2SdkError.MISSING_PREPARED)
                            && !finalRequestUrl.startsWith("null") ) {
                        response = response(finalMethod, finalRequestUrl, parametersString);
                        responseText = responseToString(response);
                        LogUtil.debug("RESULT: " + responseText);
                        result = parse(parser,responseText ,finalKlass);
                        // On a session error no callback fires here. It fires later from the
                        // verifySession callback: with an all-null response when verification
                        // fails, or through a full rerun of this request once the refreshed
                        // session is stored. The return keeps the code below from sending a second
                        // callback.
                        if ( Nc2Api.isSessionError(result) ) {
                            NcAuth.verifySession(new NcCallback() {
                                @Override
                                public void onCompleted(NcResult result) {
                                    LogUtil.debug("verifySession result : " + result.toJsonString());
                                    if(result.hasError()){
                                        Nc2Sdk.callback(new Nc2ApiResponse<T>(null,null,null), callback);
                                    }else{
                                        // The session must be stored before the rerun, because
                                        // request reads the Authorization and CommunityAuth
                                        // headers from Nc2Session when it builds the retried
                                        // request.
                                        Nc2Session.get().putSession(Nc2NcMobileSdkBridge.session());
                                        Nc2Api.apiRequest(finalKlass, finalMethod, finalRequestUrl, finalParameters, parser, callback);
                                    }
                                }
                            });
                            return;
                        }
                    } else {
                        Nc2Sdk.callback(new Nc2ApiResponse<T>(null, null, null), callback);
                        return;
                    }
                } catch (IOException e) {
                    LogUtil.log(e);
                } catch (JsonSyntaxException e) {
                    LogUtil.log(e);
                } catch (RuntimeException e) {
                    LogUtil.log(e);
                }
                // Reached on success or after a logged IOException or runtime exception. The
                // fields hold whatever was set before the failure, so response can be present
                // while result is null.
                Nc2ApiResponse<T> responseObject = new Nc2ApiResponse<T>(response, responseText, result);
                Nc2Sdk.callback(responseObject , callback);
            }
        });
    }

    protected static <T> Nc2ApiResponse<T> apiRequestSync(Class<T> klass, String requestUrl) {
        return apiRequestSync(klass, "GET", requestUrl, null);
    }

    protected static <T> Nc2ApiResponse<T> apiRequestSync(Class<T> klass, String method, String requestUrl, Parameters parameters) {
        return apiRequestSync(klass, method, requestUrl, parameters, null);
    }

    /**
     * Blocking variant. It validates SDK state, returns notEnableApiRespone when the API is
     * disabled, and otherwise sends on the calling thread. Any exception is logged and the partly
     * filled response is still returned, so response or responseText may be set while result is
     * null. It neither checks the URL nor retries on session errors.
     */
    protected static <T> Nc2ApiResponse<T> apiRequestSync(Class<T> klass, String method, String requestUrl, Parameters parameters, _Nc2Parser parser) {
        Response response = null;
        String responseText = null;
        T result = null;
        Nc2Sdk.checkValidation();
        if (!Nc2Sdk.isEnableApi()) {
            LogUtil.info(Nc2SdkError.MESSAGE.NOT_ENABLE_TO_USING_API);
            return notEnableApiRespone();
        } else {
            try {
                String parametersString = parameterAsString(method, parameters);
                LogUtil.debug("REQUEST APIGATE_URL(sync): " + requestUrl + " (" + parametersString + ")");
                response = response(method, requestUrl, parametersString);
                responseText = responseToString(response);
                LogUtil.debug("RESULT(sync): " + responseText);
                result = parse(parser, responseText,klass);
            } catch (Exception e) {
                LogUtil.log(e);
            }

            return new Nc2ApiResponse<T>(response, responseText,result);
        }
    }

    static Response response(String method, String requestUrl, String parametersString) throws IOException {
        return call(method, requestUrl, parametersString);
    }

    protected static Response call(String method, String requestUrl, String parametersAsString)
            throws IOException,IllegalArgumentException{
         final Request request = Nc2Api.request(requestUrl, method, parametersAsString);
         return Nc2Sdk.getHttpClient().newCall(request).execute();
    }

    /**
     * Authorization is always set from Nc2Session. Entries in extraHeaders are appended with
     * addHeader, and CommunityAuth is set only when the session has one. Both auth values show as
     * **** in the logs.
     */
    protected static Request request(String requestUrl, String method, String parametersAsString)
            throws IllegalArgumentException{
        final Request.Builder r = new Request.Builder().header("Authorization", Nc2Session.get().getAuthorization());
        if ( extraHeaders != null ) {
            for ( String key : extraHeaders.keySet() ) {
                r.addHeader(key, extraHeaders.get(key));
                LogUtil.debug("Extra Header (" + key + ":" + extraHeaders.get(key) + ")");
            }
        }
        // GET sends no body and appends the query string, which already starts with ?. Other
        // methods send the JSON parameters as UTF-8 JSON, or an empty text/plain body when there
        // are none; a null body would make OkHttp throw IllegalArgumentException for methods such
        // as POST.
        if (method.equals("GET")) {
            r.method(method, null);
            r.url(requestUrl + (parametersAsString == null ? "" : parametersAsString));
            LogUtil.debug("APIGATE_URL: " + requestUrl + (parametersAsString == null ? "" : parametersAsString));
        } else {
            r.method(method, parametersAsString == null ?
                    RequestBody.create(MediaType.parse("text/plain"), "") :
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), parametersAsString));
            r.url(requestUrl);
        }
        LogUtil.debug("Method: " + method);
        LogUtil.debug("Authorization: " + (Nc2Session.get().getAuthorization() == null ? "null" : "****"));
        LogUtil.debug("CommunityAuth: " + (Nc2Session.get().getCommunityAuth() == null ? "null" : "****"));
        if (Nc2Session.get().getCommunityAuth() != null) {
            r.header("CommunityAuth", Nc2Session.get().getCommunityAuth());
        }
        return r.build();
    }

    /**
     * OkHttp lets a response body be read only once, so later code works from the returned text.
     */
    static String responseToString(Response response) throws IOException  {
        return response.body().string();
    }

    public static Response errorResponse(int code, String message) throws IllegalStateException{
        return new Response.Builder().code(code).message(message).build();
    }

    /**
     * Entries with null values are skipped, and each value is URI-encoded in map iteration order,
     * so {a=1, b=x y} gives ?a=1&b=x%20y. When the map is empty or every value is null, only ? is
     * built; it does not end with &, so null is returned. Non-GET methods also return null.
     */
    protected static String params(String method, Map<String, Object> map) {
        if (map == null)
            return null;

        if (method.equals("GET")) {

            StringBuilder builder = new StringBuilder();
            builder.append("?");

            for (String key : map.keySet()) {
                Object value = map.get(key);
                if (value == null)
                    continue;
                builder.append(key).append("=").append(Uri.encode(String.valueOf(value))).append("&");
            }

            String url = builder.toString();

            if (url.endsWith("&"))
                return url.substring(0, url.length() - 1);
        } else if (method.equals("POST")) {

        }

        return null;
    }

    /**
     * A null or empty map gives null, so the request goes out with no query string.
     */
    protected static Parameters makeParams(Map<String, Object> map) {
        return (map == null || map.size() == 0) ? null : Parameters.get(map);
    }

    /**
     * Reads the arguments as key and value pairs; an odd or zero count gives null. Pairs with an
     * empty value are dropped, so id, 7, q and an empty string yield {id=7}. If every pair is
     * dropped, a GET Parameters with an empty map is still returned.
     */
    protected static Parameters makeParams(String... params) {
        if (params == null || params.length == 0 || params.length % 2 != 0)
            return null;

        HashMap<String, Object> map = new HashMap<>();
        for (int i = 1; i < params.length; i += 2) {
            if (TextUtils.isEmpty(params[i]))
                continue;

            map.put(params[i - 1], params[i]);
        }

        return Parameters.get(map);
    }
}
