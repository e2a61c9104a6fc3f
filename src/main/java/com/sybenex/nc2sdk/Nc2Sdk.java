/*
 * Static entry point of the SDK. initialize stores the app context and credentials, builds an HTTP
 * client with 5-second timeouts and a handler bound to the calling thread's looper. prepare then
 * loads remote configuration through Nc2Config and checks the session before it reports a
 * Nc2PrepareResult. callback, postDelayed and sendBroadCastDelayed all use uiThreadHandler, so
 * they need initialize to have run first. API results go back through callback, which also
 * forwards session error codes to a registered OnErrorSession.
 */
package com.sybenex.nc2sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;

import b.a.a.a.LogUtil;

import com.sybenex.android.support.auth.JwtSigner;
import com.sybenex.nc2sdk.api.BaseApi;
import com.sybenex.nc2sdk.api.Nc2ApiCallback;
import com.sybenex.nc2sdk.api.Nc2ApiResponse;
import com.sybenex.nc2sdk.api.Nc2Callback;
import com.sybenex.nc2sdk.api.Nc2Config;
import com.sybenex.nc2sdk.api.Nc2PrepareResult;
import com.sybenex.nc2sdk.api.Nc2Response;
import com.sybenex.nc2sdk.api.Nc2Session;
import com.squareup.okhttp.ConnectionPool;
import com.squareup.okhttp.OkHttpClient;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class Nc2Sdk
{
    /* Final Variables */
    private static final String LOG_TAG = "Nc2Sdk";

    /* General Variables */
    private static Boolean isInitialized = false;
    /**
     * Context given to initialize; used for package lookups and broadcasts, and null until then.
     */
    private static Context app;
    private static String appId;
    private static String appSignature;
    private static OkHttpClient httpClient;
    private static HandlerThread networkThread;
    private static Handler networkThreadHandler;
    /**
     * Bound to the looper of the thread that called initialize, so every posted runnable runs on
     * that thread.
     */
    private static Handler uiThreadHandler;
    /**
     * Set only by the one-argument initialize, after the mobile SDK has supplied the id and
     * signature.
     */
    private static boolean usingMobileSdk = false;

    private static OnErrorSession onErrorSession;
    private static Nc2Callback<Integer> onCloseCommunityViewCallback;

    // 공통으로 사용되는 Cache
    private static Map<Object, Object> commonCache = new HashMap<>();

    public static void setEnableLog(boolean bEnable)
    {
        LogUtil.setEnableLog(bEnable, LOG_TAG);
    }

    /**
     * Reads appId and the app signature from the mobile SDK's static getters, then delegates to
     * the three-argument initialize. A missing class or method, or denied access, becomes an Error
     * naming NcMobileSdk. An exception thrown inside a getter becomes an Error naming
     * NcMobileSdkNotInitializedException.
     */
    public static void initialize(Context appContext)
    {
        try
        {
            Method getAppId = Class.forName(Nc2Constants.NC_MOBILE_SDK_NAME).getDeclaredMethod("getAppId");
            Method getAppSignature = Class.forName(Nc2Constants.NC_MOBILE_SDK_NAME).getDeclaredMethod("getAppSignature");

            String appId = (String)getAppId.invoke(null, null);
            String appSignature = (String)getAppSignature.invoke(null, null);

            initialize(appContext, appId, appSignature);

            // Reached only if the three-argument call returned normally; it is set even when that
            // call did nothing because the SDK was already initialized.
            usingMobileSdk = true;
        }
        catch (NoSuchMethodException e)
        {
            LogUtil.log(e);

            Nc2Sdk.requiredLibraries(Nc2SdkError.NCMOBILE_SDK_LIBRARY);
        }
        catch (ClassNotFoundException e)
        {
            LogUtil.log(e);

            Nc2Sdk.requiredLibraries(Nc2SdkError.NCMOBILE_SDK_LIBRARY);
        }
        catch (IllegalAccessException e)
        {
            LogUtil.log(e);

            Nc2Sdk.requiredLibraries(Nc2SdkError.NCMOBILE_SDK_LIBRARY);
        }
        catch (InvocationTargetException e)
        {
            LogUtil.log(e);

            Nc2Sdk.requiredLibraries("NcMobileSdkNotInitializedException");
        }
    }

    /**
     * Runs only once, and later calls are ignored even if their credentials differ; appSignature
     * must be non-null or replaceAll throws.
     */
    public static void initialize(Context appContext, String appId, String appSignature)
    {
        if(!isInitialized)
        {
            Nc2Sdk.app = appContext;
            Nc2Sdk.appId = appId;
            // Strips the PEM BEGIN and END PRIVATE KEY lines and every line break, so a header,
            // one body line and a footer reduce to that single body line.
            Nc2Sdk.appSignature = appSignature.replaceAll("(-+BEGIN PRIVATE KEY-+\\r?\\n|-+END PRIVATE KEY-+\\r?\\n?|\\r?\\n)", "");

            httpClient = new OkHttpClient();
            httpClient.setConnectionPool(ConnectionPool.getDefault());
            httpClient.setConnectTimeout(5, TimeUnit.SECONDS);
            httpClient.setReadTimeout(5, TimeUnit.SECONDS);

            networkThread = new HandlerThread("Nc2SdkNetworkThread", 0);
            // new Handler() uses the current thread's Looper, so this call must come from a thread
            // that has one, normally the main thread.
            uiThreadHandler = new Handler();

            // The signer receives the signature after the PEM lines are stripped, so this step
            // must follow the replaceAll.
            JwtSigner.setup(Nc2Sdk.appId, Nc2Sdk.appSignature);

            // Logging is turned off during the first initialize, so a setEnableLog(true) made
            // before it is undone.
            setEnableLog(false);

            LogUtil.info(String.format("Welcome to Nc2Sdk_Core %s", Nc2Sdk.getSdkVersion()));

            // Loads the UI library's default theme; if that library is missing, the failure is
            // only logged.
            setTheme(null);

            // Set last, so if an earlier step such as the replaceAll throws, the flag stays false
            // and initialize can be called again.
            isInitialized = true;
        }
    }

    /**
     * UI 라이브러리의 Nc2Theme 를 리플렉션으로 초기화한다.
     * @param theme 적용할 테마 이름
     */
    public static void setTheme(String theme)
    {
        try
        {
            // Calls the static Nc2Theme.initialize(String) with the given name, which may be null.
            // Unlike getSdkUIVersion, a missing UI library is only logged here and does not become
            // an Error.
            Class.forName("com.sybenex.nc2sdk.community.theme.Nc2Theme")
                    .getDeclaredMethod("initialize", String.class)
                    .invoke(null, theme);

            LogUtil.debug(String.format("Loaded Nc2Theme %s", theme));
        }
        catch (IllegalAccessException e)
        {
            LogUtil.log(e);
        }
        catch (InvocationTargetException e)
        {
            LogUtil.log(e);
        }
        catch (NoSuchMethodException e)
        {
            LogUtil.log(e);
        }
        catch (ClassNotFoundException e)
        {
            LogUtil.log(e);
        }
    }

    public static Boolean isInitialized()
    {
        return isInitialized;
    }

    /**
     * Merges the configuration result with the session check. If the check succeeds, the result
     * from the configuration response is passed on unchanged. Otherwise failure is reported with
     * the check's HTTP status, or -99999 when it has no response object. A null callback makes
     * this a no-op; verifyResponse must be non-null.
     */
    static void onResultVerifySession(Nc2Callback<Nc2PrepareResult> callback, Nc2ApiResponse<Nc2PrepareResult> response, Nc2ApiResponse<Boolean> verifyResponse)
    {
        if(callback == null)
        {
            return;
        }

        if(verifyResponse.isSuccess())
        {
            callback.onResult(new Nc2Response<>(response.result));
        }
        else
        {
            callback.onResult(new Nc2Response<>(new Nc2PrepareResult(false, verifyResponse.response != null ? verifyResponse.response.code() : -99999)));
        }
    }

    /**
     * Gets the configuration URL and app version from the mobile SDK and prepares with a null
     * session; any reflection failure becomes an Error and the callback is not invoked.
     */
    public static void prepare(final Nc2Callback<Nc2PrepareResult> callback)
    {
        try
        {
            Nc2Sdk.prepare(Nc2NcMobileSdkBridge.configurationUrl(), Nc2NcMobileSdkBridge.appVersion(), null, callback);
        }
        catch (ClassNotFoundException e)
        {
            LogUtil.log(e);
            Nc2Sdk.requiredLibraries(Nc2SdkError.NCMOBILE_SDK_LIBRARY);
        }
        catch (NoSuchMethodException e)
        {
            LogUtil.log(e);
            Nc2Sdk.requiredLibraries(Nc2SdkError.NCMOBILE_SDK_LIBRARY);
        }
        catch (IllegalAccessException e)
        {
            LogUtil.log(e);
            Nc2Sdk.requiredLibraries(Nc2SdkError.NCMOBILE_SDK_LIBRARY);
        }
        catch (InvocationTargetException e)
        {
            LogUtil.log(e);
            Nc2Sdk.requiredLibraries(Nc2SdkError.NCMOBILE_SDK_LIBRARY);
        }
    }

    /**
     * Same as the one-argument prepare, but the caller supplies the configuration URL and only the
     * app version is read from the mobile SDK.
     */
    public static void prepare(String configUrl, final Nc2Callback<Nc2PrepareResult> callback)
    {
        try
        {
            Nc2Sdk.prepare(configUrl, Nc2NcMobileSdkBridge.appVersion(), null, callback);
        }
        catch (ClassNotFoundException e)
        {
            LogUtil.log(e);
            Nc2Sdk.requiredLibraries(Nc2SdkError.NCMOBILE_SDK_LIBRARY);
        }
        catch (NoSuchMethodException e)
        {
            LogUtil.log(e);
            Nc2Sdk.requiredLibraries(Nc2SdkError.NCMOBILE_SDK_LIBRARY);
        }
        catch (IllegalAccessException e)
        {
            LogUtil.log(e);
            Nc2Sdk.requiredLibraries(Nc2SdkError.NCMOBILE_SDK_LIBRARY);
        }
        catch (InvocationTargetException e)
        {
            LogUtil.log(e);
            Nc2Sdk.requiredLibraries(Nc2SdkError.NCMOBILE_SDK_LIBRARY);
        }
    }

    /**
     * Once the configuration is loaded, reports success at once without checking the session
     * again. Otherwise it loads the configuration and, only if that succeeds, checks the session
     * before the callback runs.
     */
    public static void prepare(String configUrl, String appVersion, final String session, final Nc2Callback<Nc2PrepareResult> callback)
    {
        if(Nc2Config.isPrepared())
        {
            if (callback != null)
            {
                Nc2PrepareResult prepareResult = new Nc2PrepareResult(true);
                callback.onResult(new Nc2Response<>(prepareResult));
            }
        }
        else
        {
            // appId is set by initialize; before that, null is passed here.
            Nc2Config.load(configUrl, appId, appVersion, new Nc2ApiCallback<Nc2PrepareResult>()
            {
                @Override
                public void onResult(final Nc2ApiResponse<Nc2PrepareResult> response)
                {
                    // 이 곳에서 세션 검사
                    if(response.isSuccess()) // 설정 로딩 성공
                    {
                        // session is null when this is reached through either shorter prepare
                        // overload.
                        Nc2Session.get().verifySession(session, verifyResponse -> onResultVerifySession(callback, response, verifyResponse));
                    }
                    else // 설정 로딩 실패
                    {
                        // The failure is recorded on response.result as well as in the new
                        // Nc2PrepareResult; response.result must be non-null here or this line
                        // throws.
                        response.result.isSuccess = false;

                        if (response.response != null)
                        {
                            response.result.error = response.response.code();
                        }
                        else
                        {
                            // Same sentinel that onResultVerifySession uses when there is no HTTP
                            // response object.
                            response.result.error = -99999;
                        }

                        if(callback != null)
                        {
                            Nc2PrepareResult prepareResult = new Nc2PrepareResult(false, response.result.error);
                            callback.onResult(new Nc2Response<>(prepareResult));
                        }
                    }
                }
            });
        }
    }

    public static Context getApp()
    {
        return app;
    }

    /**
     * Returns the application label from the PackageManager; app must be set by initialize, and a
     * NameNotFoundException for its own package becomes an unchecked RuntimeException.
     */
    public static String getAppName()
    {
        try
        {
            return app.getPackageManager().getApplicationLabel(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).applicationInfo).toString();
        }
        catch (PackageManager.NameNotFoundException e)
        {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
    public static OkHttpClient getHttpClient()
    {
        return httpClient;
    }

    public static String getAppId()
    {
        return appId;
    }

    /**
     * Runs work in a new AsyncTask off the calling thread; execute() uses the default executor,
     * which runs the tasks one after another.
     */
    public static void post(Runnable work)
    {
        new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected Void doInBackground(Void... params)
            {
                work.run();

                return null;
            }
        }.execute();
    }

    /**
     * Despite the name, this runs work later on the uiThreadHandler's thread, not in the
     * background.
     */
    public static void postDelayed(Runnable work, long delayMs)
    {
        uiThreadHandler.postDelayed(work, delayMs);
    }

    /**
     * A null response reaches the callback at once on the calling thread, and a null callback then
     * throws. Otherwise delivery is posted to the uiThreadHandler's thread. If the result is a
     * BaseApi with error 3100, 3101, 3102 or 3325, the OnErrorSession listener is told first, and
     * then a non-null callback gets the response.
     */
    public static <T> void callback(Nc2ApiResponse<T> response, Nc2ApiCallback<T> callback)
    {
        if(response == null)
        {
            callback.onResult(null);
            return;
        }

        uiThreadHandler.post(() ->
            {
                if(response.result instanceof BaseApi)
                {
                    BaseApi result = (BaseApi)response.result;
                    int error = result.error;

                    // 세션 관련 에러면, 콜백을 함께 보냄
                    switch (error)
                    {
                        // -1 is ignored here, as is every code other than the four cases below,
                        // since the switch has no default.
                        case -1:
                            // 에러등록하지 않음
                            break;

                        case 3100:
                        case 3101:
                        case 3102:
                        case 3325:
                            if(onErrorSession != null)
                            {
                                onErrorSession.onErrorSession(error);
                            }
                            break;
                    }
                }

                if(callback != null)
                    callback.onResult(response);
            }
        );
    }

    /**
     * Broadcasts after a default delay of 500 ms.
     */
    public static void sendBroadCastDelayed(Intent intent)
    {
        Nc2Sdk.sendBroadCastDelayed(intent, 500);
    }

    /**
     * Posts app.sendBroadcast to the uiThreadHandler after millis milliseconds, then logs the
     * intent's action; app is read when the runnable runs, not when it is scheduled.
     */
    public static void sendBroadCastDelayed(Intent intent, long millis)
    {
        uiThreadHandler.postDelayed(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        app.sendBroadcast(intent);

                        LogUtil.debug("InternalEvent", intent.getAction());
                    }
                },
                millis);
    }

    /**
     * Always throws a java.lang.Error and never returns; the message is filled from
     * REQUIRED_LIBRARY, e.g. "required NcMobileSdk". Catch blocks for Exception do not stop it.
     */
    public static void requiredLibraries(String library)
    {
        throw new Error(String.format(Nc2SdkError.REQUIRED_LIBRARY, library));
    }

    /**
     * True only after the one-argument initialize got its credentials from the mobile SDK.
     */
    public static boolean isUsingMobileSdk()
    {
        return usingMobileSdk;
    }

    /**
     * Replaces any earlier listener; onCloseCommunityView clears it again.
     */
    public static void setOnErrorSession(OnErrorSession callback)
    {
        onErrorSession = callback;
    }

    public static void setCommunityViewCloseCallback(Nc2Callback<Integer> callback)
    {
        onCloseCommunityViewCallback = callback;
    }

    /**
     * 커뮤니티 뷰가 닫힐 때 등록된 콜백에 종료 코드를 전달하고 콜백들을 해제한다.
     * @param code 종료 코드
     */
    public static void onCloseCommunityView(int code)
    {
        if(onCloseCommunityViewCallback != null)
        {
            // Delivered on the calling thread before the field is cleared, so a close callback
            // registered from inside this call is wiped by the next line.
            onCloseCommunityViewCallback.onResult(new Nc2Response<>(code));

            onCloseCommunityViewCallback = null;
        }

        if(onCloseCommunityViewCallback != null)
        {
            onCloseCommunityViewCallback = null;
        }

        // The session-error listener is also dropped, so a new community view has to register it
        // again.
        onErrorSession = null;
    }

    /**
     * Fixed core version, printed in the welcome log by initialize.
     */
    public static String getSdkVersion()
    {
        return "1.0.0";
    }

    /**
     * UI 라이브러리의 BuildConfig.VERSION_NAME 을 리플렉션으로 읽는다.
     */
    public static String getSdkUIVersion()
    {
        String result = null;

        try
        {
            // Unlike setTheme, a missing UI library is fatal here: requiredLibraries throws an
            // Error naming the nc2sdk ui library.
            Class<?> clazz = Class.forName("com.sybenex.nc2sdk.community.BuildConfig");
            Field field = clazz.getDeclaredField("VERSION_NAME");

            Object version = field.get(null);
            result = version.toString();
        }
        catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e)
        {
            Nc2Sdk.requiredLibraries(Nc2SdkError.UI_LIBRARY);
        }

        return result;
    }

    /**
     * Throws a RuntimeException with the MISSING_INITIALIZATION message until initialize has set
     * the flag.
     */
    public static void checkValidation()
    {
        if(!isInitialized())
        {
            throw new RuntimeException(Nc2SdkError.MISSING_INITIALIZATION);
        }
    }

    /**
     * Delegates to Nc2Config and does not check whether initialize has run.
     */
    public static boolean isEnableApi()
    {
        return Nc2Config.isEnableApi();
    }

}
