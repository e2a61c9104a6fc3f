package com.sybenex.android.mop.api;

import com.sybenex.android.mop.NcAccessToken;
import com.sybenex.android.mop.NcMobileSdk;
import com.sybenex.android.mop.utils.LogUtils;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

/**
 * Http API 요청을 위한 기본 Class
 * 
 */
public class BaseHttpRequest {
    /**
     * One instance describes one request. The flags, timeout and retry count are read when execute
     * builds the Volley request, so setters only take effect if called before that.
     */
    private static final String TAG = BaseHttpRequest.class.getSimpleName();

    /** 최근 트랜잭션 ID */
    private static AtomicLong mMaxTransactionId = new AtomicLong(0);

    /** Volley RequestQueue */
    private static RequestQueue mRequestQueue;

    /** Map **/
    private static RequestQueue mMapRequestQueue;

    /** 기본 Timeout */
    public static final int DEFAULT_TIMEOUT = 1000 * 30;

    /** Http Request Method */
    private int mMethod;
    /** 요청 URL */
    protected String mUrl;
    /** 파라미터 */
    private JSONObject mParams;
    /** AccessToken Object */
    protected NcAccessToken mAccessToken;
    /** Listener */
    private Listener mListener;
    /** 응답 유형(Object or Array) */
    private ResponseType mResponseType;
    /** Timeout 설정 */
    private int mTimeout;

    /** 성공/에러 Response Handler */
    private HttpResponseHandler mResponseHandler;
    /** Http 요청 유형 설정 Flag */
    private int mRequestType;
    /** 응답의 Http Date Header 값 */
    private String mResponseServerDate;

    /** 호스트 */
    private String mhost;

    /** 최대 재시도 횟수 */
    public static final int MAX_RETRY_COUNT = 2;
    /** 재시도 횟수 */
    private int mRetryCount = 0;
    /** AccessToken Refresh 실행 여부 */
    private AtomicBoolean refreshed = new AtomicBoolean(false);

    /** Transaction ID */
    private long mTxId;
    /** 기본 인코딩 타입 */
    private static final String DEFAULT_ENCODING = "UTF-8";

    /** Http Date Header */
    public static final String HTTP_DATE_HEADER = "Date";
    /** 미설정 Flag */
    public static final int FLAG_NULL = 0x00;

    /**
     * 응답 유형 설정<br/>
     * {@link ResponseType#object} 객체 유형 <br/>
     * {@link ResponseType#array} 어레이 유형
     * 
     */
    public static enum ResponseType {
        object,
        array,
    }

    /**
     * Http 요청 유형 설정<br/>
     * {@link RequestType#jwt} jwt 토큰 인증 사용<br/>
     * {@link RequestType#bearer} bearer 토큰 인증 사용<br/>
     * {@link RequestType#header} http header에 추가 정보 사용<br/>
     * {@link RequestType#body} 파라미터를 http body로 사용<br/>
     */
    public class RequestType {
        /**
         * Flags are OR-ed into mRequestType. jwt and bearer exclude each other in getHeaders,
         * where jwt wins if both are set.
         */
        public static final int jwt = 0x01;
        public static final int bearer = 0x02;
        /**
         * header puts params into the JWT request claim, and body sends them as the JSON body.
         * Both may be set together.
         */
        public static final int header = 0x10;
        public static final int body = 0x20;
    }

    /**
     * Http 요청 Listener
     * 
     */
    public interface Listener {
        public void onResponse(HttpResponse response);

        public void onError(HttpResponse response);
    }

    /**
     * 기본 생성자
     * 
     * @param method Http Request Method
     * @param url 요청 URL
     * @param params 요청 파라미터
     * @param accessToken {@link NcAccessToken}
     * @param requestType 요청 유형 설정
     * @param responseType Response 유형
     * @param timeout {@link BaseHttpRequest#setTimeout(int)}<br/>
     *            {@link BaseHttpRequest#DEFAULT_TIMEOUT}
     * @param listener {@link Listener}
     */
    public BaseHttpRequest(int method, String url, JSONObject params, NcAccessToken accessToken, Integer requestType,
            ResponseType responseType, int timeout, Listener listener) {
        this.mMethod = method;
        this.mUrl = url;
        this.mParams = params;
        // A null requestType means jwt | header (0x11). The params then travel in the signed JWT
        // and the body stays empty.
        if (requestType == null) {
            this.mRequestType = RequestType.jwt | RequestType.header;
        } else {
            this.mRequestType = requestType.intValue();
        }
        this.mAccessToken = accessToken;
        this.mListener = listener;
        if (responseType == null) {
            this.mResponseType = ResponseType.object;
        } else {
            this.mResponseType = responseType;
        }
        this.mTimeout = timeout;
        this.mResponseHandler = new HttpResponseHandler(this);
        this.mhost = null;
        this.mResponseServerDate = null;
        // getAndIncrement gives each instance a distinct id, starting at 0, even across threads.
        // The id only tags log lines.
        this.mTxId = mMaxTransactionId.getAndIncrement();
    }

    /**
     * 요청 전 실행
     */
    protected void onStart() {}

    /**
     * 호스트 설정
     */
    public void setHost(String value) {
        mhost = value;
    }

    /**
     * 호스트 가져오기
     */
    public String getHost() {
        return mhost;
    }

    /**
     * URL 설정
     * 
     * @param url 요청 URL
     */
    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * URL 가져오기
     * 
     * @return URL
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * 재시도 횟수 설정
     * 
     * @param retry 횟수 {@link BaseHttpRequest#MAX_RETRY_COUNT}
     */
    public void setRetry(int retry) {
        // The value is not clamped to MAX_RETRY_COUNT and goes unchanged into the retry policy.
        // The default 0 means no retry.
        this.mRetryCount = retry;
    }

    /**
     * Timeout 설정
     * 
     * @param timeout 설정 값
     */
    public void setTimeout(int timeout) {
        this.mTimeout = timeout;
    }

    /**
     * Timeout 설정 값 가져오기
     * 
     * @return Timeout
     */
    public int getTimeout() {
        return mTimeout;
    }

    /**
     * 세션 Refresh 설정
     */
    public void setRefreshed() {
        this.refreshed.set(true);
    }

    /**
     * 세션 Refresh 상태 가져오기
     * 
     * @return true 설정됨<br/>
     *         false 미설정
     */
    public boolean isRefreshed() {
        return this.refreshed.get();
    }

    /**
     * Listener 가져오기
     * 
     * @return {@link Listener}
     */
    public Listener getListener() {
        return mListener;
    }

    /**
     * Server Date Header 값 가져오기
     * 
     * @return Server Date Header 값
     */
    public String getResponseServerDate() {
        return mResponseServerDate;
    }

    /**
     * Response 유형 설정
     * 
     * @param type {@link ResponseType}
     * 
     */
    public void setResponseType(ResponseType type) {
        this.mResponseType = type;
    }

    /**
     * Response 유형 가져오기
     * 
     * @return {@link ResponseType}
     */
    public ResponseType getResponseType() {
        return mResponseType;
    }

    /**
     * Request Queue 생성(1개)
     * 
     * @return RequestQueue
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built once on first use and shared by every instance through the static field.
            mRequestQueue = Volley.newRequestQueue(NcMobileSdk.getApplicationContext());
        }

        return mRequestQueue;
    }

    /**
     * Map Request Queue 생성(1개)
     * 
     * @return Map RequestQueue
     */
    private RequestQueue getMapRequestQueue() {
        if (mMapRequestQueue == null) {
            // Kept apart from mRequestQueue so map requests get their own Volley dispatchers.
            mMapRequestQueue = Volley.newRequestQueue(NcMobileSdk.getApplicationContext());
        }

        return mMapRequestQueue;
    }

    /**
     * Http Api 요청
     */
    public void execute() {
        executeRequestInternal(getRequestQueue());
    }

    /**
     * Map api 요청
     */
    public void executeMapRequest() {
        executeRequestInternal(getMapRequestQueue());
    }

    /**
     * Http Api 요청
     * 
     * @param requestQueue RequestQueue
     */
    private void executeRequestInternal(RequestQueue requestQueue) {
        // onStart runs before the request is built, so a subclass can still change the URL, host,
        // timeout or retry count here.
        onStart();

        doApiRequest(requestQueue, mMethod, mUrl, mParams, mAccessToken);
    }

    /**
     * Http Api 요청 실행
     * 
     * @param requestQueue RequestQueue
     * @param method Http Request Method
     * @param url 요청 URL
     * @param params 요청 parameter
     * @param accessToken {@link NcAccessToken}
     * @return {@link StringRequest}
     */
    private StringRequest doApiRequest(RequestQueue requestQueue, int method, String url, final JSONObject params,
            final NcAccessToken accessToken) {
        url = adjustUrl(mhost, url);
        StringRequest stringRequest = new StringRequest(method, url, mResponseHandler, mResponseHandler) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // Without the body flag no body is sent, even for POST. Params then reach the
                // server only through the JWT, and only when the header flag is set.
                if (hasFlagBit(RequestType.body) && params != null) {
                    try {
                        return params.toString().getBytes(DEFAULT_ENCODING);
                    } catch (UnsupportedEncodingException e) {
                        LogUtils.e(TAG, "UnsupportedEncodingException : ", e);
                    }
                }

                return null;
            }

            @Override
            public String getBodyContentType() {
                // Declared for every request, whether or not a body is sent.
                return String.format("application/json;charset=%s", DEFAULT_ENCODING);
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    // Runs on a Volley network thread before super parses the body. A missing Date
                    // header stores null.
                    String dateValue = response.headers.get(HTTP_DATE_HEADER);
                    log("parseNetworkResponse headers getDate : ", dateValue);
                    mResponseServerDate = dateValue;

                } catch (Exception e) {
                    LogUtils.e(TAG, "parseNetworkResponse Exception: ", e);
                }

                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                String authValue = null;
                Map<String, String> headerMap = new HashMap<String, String>();
                JSONObject jwtParams = null;

                // header Flag 설정 시 파라미터를 jwt 요청 정보로 사용
                if (hasFlagBit(RequestType.header)) {
                    // Without the header flag the JWT carries an empty request object.
                    jwtParams = params;
                }

                // Cookie가 있을 경우 추가
                if (params != null && params.has("Cookie")) {
                    try {
                        // Only a Map value is accepted. Any other type throws here, and no Cookie
                        // header is added.
                        Map<String, String> cookieParam = (Map<String, String>) params.get("Cookie");
                        StringBuffer cookies = new StringBuffer();

                        if (cookieParam != null) {
                            Iterator<Map.Entry<String, String>> it = cookieParam.entrySet().iterator();
                            int i = 0;
                            while (it.hasNext()) {
                                Map.Entry<String, String> param = (Map.Entry<String, String>) it.next();
                                cookies.append(param.getKey()).append("=").append(param.getValue());
                                // Entries are joined with "; " and nothing follows the last one:
                                // {a=1, b=2} gives "a=1; b=2". An empty map gives an empty Cookie
                                // header.
                                if (i != cookieParam.size() - 1) {
                                    cookies.append("; ");
                                }
                                i++;
                            }
                        }

                        headerMap.put("Cookie", cookies.toString());
                        log("API Cookie", cookies.toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // jwt Flag 설정
                if (hasFlagBit(RequestType.jwt)) {
                    authValue = HttpHelper.buildJwtHeader(accessToken, (jwtParams == null) ? new JSONObject() : jwtParams);

                    // bearer Flag 설정
                } else if (hasFlagBit(RequestType.bearer)) {
                    // accessToken must be non-null when only the bearer flag is set.
                    authValue = HttpHelper.buildBearerHeader(accessToken.getValue());
                }

                // With neither auth flag set, authValue stays null and is put as is.
                headerMap.put("Authorization", authValue);
                headerMap.put("charset", DEFAULT_ENCODING);
                headerMap.put("User-Agent", HttpHelper.buildUserAgent());
                headerMap.put("Accept-Encoding", "identity");
                headerMap.put("Accept-Language", NcMobileSdk.getLanguageCode());

                // 인증 값은 로그에 남기지 않음
                log("API Authorization", (authValue == null) ? null : "<hidden>");
                log("API User-Agent", HttpHelper.buildUserAgent());
                log("API Accept-Language", NcMobileSdk.getLanguageCode());

                return headerMap;
            }
        };

        log("API URL", url);
        log("API Method", String.valueOf(method));
        log("API Params", (params == null) ? "" : params.toString());

        // Responses are never served from Volley's cache, so each execute goes to the network.
        stringRequest.setShouldCache(false);
        // Backoff multiplier 0 keeps every retry at the same timeout. With 30000 ms and 2 retries
        // there are up to three attempts of 30000 ms each.
        stringRequest.setRetryPolicy(buildRetryPolicy(mTimeout, mRetryCount, 0));
        requestQueue.add(stringRequest);

        return stringRequest;
    }

    /**
     * 상대 경로일 경우 호스트를 붙이고, api 경로는 별도 서버 URL로 변경
     */
    private String adjustUrl(String host, String url) {
        // Any URL starting with "http" is used unchanged, so the host and the rewrite below apply
        // only to relative paths.
        if (!url.startsWith("http")) {
            url = HttpHelper.buildUrl(host, url);

            // indexOf > 0 needs the match after position 0, which holds for any absolute URL. Only
            // /bnsapi/ paths on the two listed API hosts move to their paired servers, and the
            // first matching host wins.
            if (url.indexOf("op-api.service.example") > 0 && url.indexOf("/bnsapi/") > 0) {
                url = url.replaceAll("https://op-api.service.example", "https://opdev.a.game.example");
                log("adjustUrl OP url", url);

            } else if (url.indexOf("rc-api.service.example") > 0 && url.indexOf("/bnsapi/") > 0) {
                url = url.replaceAll("https://rc-api.service.example", "https://rc.a.game.example");
                log("adjustUrl RC url", url);
            }
        }

        return url;
    }

    /**
     * 요청 결과 처리
     * 
     * @param response {@link NcJSONObject} response 결과
     * @param error {@link NcJSONObject} response 오류 결과
     * @return {@link HttpResponse}
     */
    public HttpResponse onResponse(NcJSONObject response, NcJSONObject error) {

        HttpResponse httpResponse;
        // An error wins even when a response is also given. The listener gets exactly one callback
        // per call.
        if (error != null) {
            httpResponse = new HttpResponse(this, null, error);

            if (mListener != null) {
                mListener.onError(httpResponse);
            }
        } else {
            httpResponse = new HttpResponse(this, response, null);

            if (mListener != null) {
                mListener.onResponse(httpResponse);
            }
        }

        return httpResponse;
    }

    /**
     * bit AND(&) 연산으로 비트값 일치 여부 체크 Flag 값 체크에 사용
     * 
     * @param flag 체크할 값
     * @return true 존재함<br/>
     *         false 존재하지 않음
     */
    private boolean hasFlagBit(int flag) {
        // All bits of flag must be set. With mRequestType 0x11, hasFlagBit(0x01) is true and
        // hasFlagBit(0x21) is false.
        return ((mRequestType & flag) == flag);
    }

    /**
     * 트랜잭션 ID 값 가져오기<br/>
     * 기본 값 {@link BaseHttpRequest#mMaxTransactionId}
     * 
     * @return 트랜잭션 ID
     */
    private long getTxId() {
        return mTxId;
    }

    /**
     * Default retry policy
     * 
     * @param timeout 기본 타임아웃(ms)
     * @param maxRetries 최대 재시도 회수
     * @param backoffMultiplier 현재 타임아웃 값으로 곱할 배수
     * @return 재시도 시 로그를 남기는 {@link DefaultRetryPolicy}
     */
    private DefaultRetryPolicy buildRetryPolicy(int timeout, int maxRetries, float backoffMultiplier) {
        return new DefaultRetryPolicy(timeout, maxRetries, backoffMultiplier) {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                // super.retry throws once retries are used up, so this log records only an actual
                // retry.
                super.retry(error);
                LogUtils.n(TAG, "DefaultRetryPolicy Retry = " + getCurrentRetryCount());
            }
        };
    }

    /**
     * 디버그 로그 기록
     * 
     * @param debug 설명
     * @param value 데이터
     */
    public void log(String debug, String value) {
        if (NcMobileSdk.LOG) {
            // The bracketed transaction id ties together the log lines of one request.
            LogUtils.d(TAG, String.format("%s[%d]: %s", debug, getTxId(), value));
        }
    }
}
