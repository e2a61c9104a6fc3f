/*
 * Runs groups of network requests and tracks when each group finishes. requestGroup stores a
 * flattened list of the requests under a new id, then runRequests emits the requests from an
 * Observable on background threads into a NetworkSubscriber. performRequest sends a single request
 * through ResponseDispatcher and passes the answer to the ResponseCallback listener.
 * checkIsCompleted removes finished requests from their group and reports the group id once the
 * group is empty. Separately, startListening relays bus Signals for a key to a HookCallback, and
 * reset cancels the pending group and drops the listener.
 */
package com.sybenex.android.bns.base;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.sybenex.android.bns.App;
import com.sybenex.android.bns.Enabled;
import com.sybenex.android.bns.ResponseDispatcher;
import com.sybenex.android.bns.ResponseDispatcher.ResponseCallback;
import com.sybenex.android.bns.base.request.ApiResponseListener;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.common.ThreadLogger;
import com.sybenex.android.bns.common.request.RequestInfo;
import com.sybenex.android.bns.url.BnsUtils;
import com.sybenex.android.bns.url.UrlRules;
import com.sybenex.android.bns.remote.RemoteCommand;
import com.sybenex.android.bns.remote.Signal;
import com.sybenex.android.bns.reactive.RxBus;
import com.sybenex.android.mop.NcUser;
import com.sybenex.android.mop.api.HttpResponse;
import com.sybenex.android.mop.api.NcJSONObject;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;

import io.realm.Realm;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Signal을 받아 콜백으로 넘기고, 여러 요청을 묶어서 실행한 뒤 그룹의 완료 여부를 알려주기 위한 클래스
 */
public class RequestHook {

    /**
     * Receives answers and group completions. Direct calls on it below are guarded by a null
     * check, because reset sets it to null.
     */
    private ResponseCallback listener;
    /**
     * Holds the bus stream from the latest startListening call. stopListening unregisters this
     * stream, so only the most recent key's stream can be unregistered through this hook.
     */
    private Observable<Signal> subscription;
    /**
     * Subscriber of the latest group started with usePending; reset cancels what it has not sent.
     * Each group gets its own: a subscriber is unsubscribed once its group has run, so a group
     * that shared it, or one whose subscriber an answer cancelled, would send nothing.
     */
    private Subscriber<RequestInfo> pendingSubscription;
    /**
     * Opened in both constructors from what App supplies, and handed out through getRealm.
     */
    private Realm realm;
    /**
     * Source of group ids. Ids start at 1, because incrementAndGet runs before the first id is
     * used.
     */
    private AtomicInteger requestIdCounter = new AtomicInteger();
    /**
     * Maps each group id to the requests still open in it. checkIsCompleted removes requests from
     * these lists, but the ids themselves stay in the map.
     */
    private Map<Integer, List<RequestInfo>> requestGroups = new HashMap<>();

    private RequestHook() {
        initRealm();
    }

    public RequestHook(ResponseCallback listener) {
        this.listener = listener;
        initRealm();
    }

    public static RequestHook create(ResponseCallback listener) {
        return new RequestHook(listener);
    }

    private void initRealm() {
        realm = Realm.getInstance(App.getInstance().getRealm());
    }

    /**
     * hookKey 로 들어오는 Signal 을 받아 콜백으로 전달
     *
     * @param hookKey 신호를 받을 키
     * @param callback 실행할 콜백
     */
    public void startListening(String hookKey, HookCallback callback) {
        AppLogger.info("Hook", "onStart key : " + hookKey);

        // Each Signal the registered stream emits goes straight to callback.onResult.
        subscription = RxBus.getInstance().register(hookKey, Signal.class);
        subscription.subscribe((Action1<Signal>) o -> notifyCallback(callback, o));
    }

    private static void notifyCallback(HookCallback callback, Signal o) {
        callback.onResult(o);
    }

    public void stopListening(String hookKey) {
        AppLogger.info("Hook", "onStop key : " + hookKey);
        RxBus.getInstance().unregister(hookKey, subscription);
    }

    /**
     * Groups started without usePending are not touched. Calling this twice does nothing more,
     * because the field is cleared on the first call.
     */
    public void cancelSubscription() {
        if (pendingSubscription != null) {
            pendingSubscription.unsubscribe();
            pendingSubscription = null;
        }
    }

    public void reset() {
        cancelSubscription();
        // answers still on their way no longer reach the owner that is gone
        listener = null;
    }

    /**
     * 요청들을 새 스레드에서 실행
     *
     * @param subscriber 요청을 실행할 서브스크라이버
     * @param requests 한개이상의 요청들
     */
    public void runRequests(Subscriber<RequestInfo> subscriber, RequestInfo... requests) {
        // The plain thread only builds the chain. Subscribing and delivery then happen on new
        // scheduler threads, so the subscriber's onNext never runs on the caller's thread.
        new Thread(() -> scheduleRequests(requests, subscriber)).start();
    }

    private static void scheduleRequests(RequestInfo[] requests, Subscriber subscriber) {
        // onErrorReturn turns an upstream error into a single null RequestInfo followed by
        // completion, so the subscriber must accept null items.
        Observable observable = Observable.from(requests).onErrorReturn(NextErrorFunction.getInstance());
        // onErrorResumeNext handles errors that reach it after onErrorReturn. createErrorResumer
        // decides from the throwable whether the stream fails or subscribes to the source again.
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .onErrorResumeNext(createErrorResumer(observable))
                .subscribe(subscriber);
    }

    /**
     * Logs and returns null, which becomes the one item emitted after an error.
     */
    static RequestInfo handleNextError(Throwable error) {
        AppLogger.error("Hook", "nextError1");
        return null;
    }

    private static <T> Func1<Throwable, Observable<? extends T>> createErrorResumer(Observable<T> source) {
        return o -> resumeOnError(source, o);
    }

    /**
     * There are three outcomes. A throwable whose message equals the literal below is re-emitted
     * unchanged. A throwable with no cause becomes an error carrying a new, empty Exception, which
     * drops the original. Any other throwable resubscribes the source, so the whole request array
     * is emitted again. For example, new RuntimeException(new java.io.IOException()) has a cause,
     * so the requests repeat.
     */
    private static Observable resumeOnError(Observable source, Throwable o) {
        if ("...".equals(o.getMessage())) {
            source = Observable.error(o);
        } else if (o.getCause() == null) {
            source = Observable.error(new Exception());
        }
        return source;
    }

    /**
     * {@link ResponseDispatcher#requestUrl} 로 요청을 보내고 결과를 {@link ResponseCallback} 으로 전달
     */
    void performRequest(final RequestInfo request) {
        ThreadLogger.logCallerMessage(this, "BaseActivity onNext");

        // A request without parsing classes is only logged, and it is still sent.
        if (request.getClasses() == null || request.getClasses().size() == 0) {
            AppLogger.error("Hook", "networkRequest parsingClass is empty");
        }

        ResponseDispatcher.requestUrl(request.getFullUrl(), request.getMethod(), request.getParams(), request.isArrayResponse(), request.isUseBnsHost(), new ApiResponseListener() {
            @Override
            public void onResponse(HttpResponse response) {
                super.onResponse(response);

                // A response that is not a success still reaches listener.onSuccess, with a null
                // result, so the caller gets a callback for this request code. A success whose
                // body marks an error is routed to onError with whatever stripError returns.
                if (ResponseDispatcher.isSuccess(response)) {
                    if (ResponseDispatcher.isError(response)) {
                        onError(ResponseDispatcher.stripError(response));
                    } else {
                        ResponseDispatcher.dispatchResponse(request, response, listener);
                    }
                } else if (listener != null) {
                    listener.onSuccess(null, request.getRequestCode(), request);
                }
            }

            @Override
            public void onError(HttpResponse response) {
                super.onError(response);
                // A non-empty error text is passed to ResponseDispatcher.dispatchError along with
                // the listener. Otherwise the listener is called through onSuccess.
                if (response.getError() != null && response.getError().length() > 0) {
                    AppLogger.error("Hook", "onError :" + request.getRequestCode());
                    ResponseDispatcher.dispatchError(request, response, listener);
                } else if (listener != null) {
                    listener.onSuccess(requestHandle, request.getRequestCode(), request);
                }
            }
        });
    }

    /**
     * The throwable is not inspected. Any stream error reaches the 999 branch of checkIsCompleted,
     * which reports group 9002.
     */
    void onRequestError(Throwable error) {
        checkIsCompleted(999, null);
    }

    /**
     * 완료된 요청을 그룹에서 제거하고, 그룹이 비면 그룹 id 를 알림.
     * 999 나 null 요청이면 9002 를 알림
     */
    public synchronized void checkIsCompleted(final int requestId, final RequestInfo request) {

        AppLogger.info("Hook", " checkIsCompleted requestId : " + requestId);

        if (requestId != 999 && request != null) {

            AppLogger.info("Hook", " checkIsCompleted request.getId() : " + request.getRequestCode());

            // Searches every group for a request with this code. For example, with group 1 holding
            // codes 10 and 20, a call for 10 leaves only 20 and reports nothing, and a later call
            // for 20 empties the group and reports onGroupCompleted(1). A removal that leaves
            // items keeps the scan going, so other groups that hold the same code can lose it too.
            for (Integer key : requestGroups.keySet()) {
                List<RequestInfo> requests = requestGroups.get(key);
                for (int i = 0; i < requests.size(); i++) {
                    RequestInfo temp = requests.get(i);
                    AppLogger.info("Hook", " checkIsCompleted size requestGroups : " + requestGroups.size() + " | requests : " + requests.size() + " | temp.getId() : " + temp.getRequestCode());
                    if (requestId == temp.getRequestCode()) {
                        requests.remove(temp);
                        if (requests.size() == 0) {
                            if (listener != null) {
                                listener.onGroupCompleted(key);
                            }

                            // Returns after the first group that empties, even when listener is
                            // null, so each call reports at most one completion.
                            return;
                        }
                    }
                }
            }

        } else if (listener != null) {
            listener.onGroupCompleted(9002);
        }
    }

    public synchronized int requestGroup(boolean usePending, RequestInfo... requests) {
        // An empty call fails with an Error rather than an Exception, so catch (Exception) blocks
        // will not catch it.
        if (requests == null || requests.length <= 0) throw new Error("NetworkRequest is null");
        int requestId = requestIdCounter.incrementAndGet();

        // The group holds the flattened list, so a code-500 request is tracked through its
        // sub-codes. runRequests below still emits the original, unflattened requests.
        requestGroups.put(requestId, flattenRequests(requests));

        if (usePending) {
            // Replacing the field does not unsubscribe an earlier pending group, which keeps
            // running. After this, cancelSubscription reaches only this newest subscriber.
            pendingSubscription = new NetworkSubscriber(this);
            runRequests(pendingSubscription, requests);
        } else {
            runRequests(new NetworkSubscriber(this), requests);
        }
        return requestId;
    }

    /**
     * Null entries are dropped. A code-500 request becomes one request per key of its class map.
     * For example, classes {301: A, 302: B} read the strings "301" and "302" from params as URLs
     * and give two requests with codes 301 and 302. A lookup that throws JSONException is printed
     * and that entry is skipped. If classes or params is null, the request adds nothing.
     */
    private ArrayList<RequestInfo> flattenRequests(RequestInfo... requests) {
        ArrayList<RequestInfo> flattened = new ArrayList<>();
        for (RequestInfo request : requests) {
            if (request != null) {
                // 요청 코드 500 은 파라미터에 담긴 URL 별로 개별 요청으로 나눔
                if (request.getRequestCode() == 500) {
                    SparseArray<Class> classes = request.getClasses();
                    NcJSONObject params = request.getParams();
                    if (classes != null && params != null) {
                        for (int i = 0; i < classes.size(); i++) {
                            int code = classes.keyAt(i);
                            Class clazz = classes.get(code);

                            try {
                                flattened.add(new RequestInfo.Builder().setRequestCode(code).setUrl(params.getString(String.valueOf(code))).putClass(clazz).build());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } else {
                    flattened.add(request);
                }
            }
        }

        return flattened;
    }

    /**
     * Returns true only when the target class carries Enabled with enabled() set to true and
     * NcUser has no game account id. An intent without a component but with data checks the
     * activity mapped from the popup URL's host. An intent with a component checks that class
     * first, then the fragment named in the e.fragment_name extra.
     */
    @Deprecated
    public boolean needsAuthentication(Intent intent) {
        AppLogger.info("Hook", "isNeedAuthentication()");

        boolean needsAuth = false;

        if (intent.getComponent() == null && intent.getData() != null) {

            RemoteCommand remoteCommand = RemoteCommand.fromIntent(intent);

            if (remoteCommand == RemoteCommand.WEB_REQUEST_POPUP) {

                String cmd = intent.getData().getQueryParameter("cmd");
                if (!TextUtils.isEmpty(cmd)) {

                    if (cmd.equals("open")) {
                        String url = intent.getData().getQueryParameter("url");
                        // An empty URL, a URL excepted by UrlRules, or a host that BnsUtils maps
                        // to no activity leaves the answer false.
                        if (!TextUtils.isEmpty(url) && !UrlRules.isDomainRuleExceptUrl(url)) {
                            Class<?> clazz = BnsUtils.getActivityClass(Uri.parse(url).getHost());
                            if (clazz != null) {
                                needsAuth = hasAuthAnnotation(clazz) && !isLoggedIn();
                            }
                        }
                    } else if (cmd.equals("close") && !TextUtils.isEmpty(intent.getData().getQueryParameter("cb"))) {
                        // close 요청은 인증이 필요하지 않음
                    }
                }
            }

        } else if (intent.getComponent() != null && intent.getComponent().getClassName() != null) {

            // 의도한 Activity 및 Fragment
            Class<?> clazz = loadClass(intent.getComponent().getClassName());
            if (clazz != null) {
                // Activity
                if (hasAuthAnnotation(clazz) && !isLoggedIn()) {
                    needsAuth = true;
                } else {
                    // Fragment
                    String name = intent.getStringExtra("e.fragment_name");
                    if (!TextUtils.isEmpty(name)) {
                        clazz = loadClass(name);
                        if (clazz != null) {
                            if (hasAuthAnnotation(clazz) && !isLoggedIn()) {
                                needsAuth = true;
                            }
                        }
                    }
                }
            }
        }

        return needsAuth;
    }

    /**
     * Only annotations declared on the class itself are read, not inherited ones. A class without
     * Enabled needs no login.
     */
    private boolean hasAuthAnnotation(Class<?> clazz) {
        for (Annotation an : clazz.getDeclaredAnnotations()) {
            if (an.annotationType() == Enabled.class) {
                return ((Enabled) an).enabled();
            }
        }
        return false;
    }

    private boolean isLoggedIn() {
        // Login is judged only by a non-empty game account id.
        return !TextUtils.isEmpty(NcUser.getGameAccountId());
    }

    /**
     * Returns null when the class cannot be found. Every caller checks for null and then skips
     * that check.
     */
    private Class<?> loadClass(String name) {
        Class<?> loaded = null;
        try {
            loaded = Class.forName(name);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return loaded;
    }

    public Realm getRealm() {
        return realm;
    }

    /**
     * 결과를 보낼 콜백
     */
    public interface HookCallback {
        /**
         * @param object 결과 오브젝트
         */
        void onResult(Object object);
    }
}
