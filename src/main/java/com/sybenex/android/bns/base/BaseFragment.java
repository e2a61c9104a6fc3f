/*
 * Base for screen fragments that ties the fragment lifecycle to a RequestHook and to the hosting
 * BaseHomeActivity. onAttach casts the context, registers the fragment as the activity's
 * currentFragment and builds the hook, whose callbacks feed onCompletedNetworkRequest and
 * onNetworkResult. onCreate then subscribes to the hook's rx events, which flow through
 * handleRxEvent to onRxEvent and, for Signals, to onSignal. onCreate, startActivity and getRealm
 * use the hook directly, so they rely on onAttach having run first, and onDestroy unsubscribes,
 * resets and drops it. Subclasses build their view with inflateView, which sets contentView before
 * running setupActionBar and setupUI.
 */
package com.sybenex.android.bns.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sybenex.android.bns.R;
import com.sybenex.android.bns.ResponseDispatcher;
import com.sybenex.android.bns.analytics.Page;
import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.common.request.RequestInfo;
import com.sybenex.android.bns.common.util.ToolbarWrapper;
import com.sybenex.android.bns.reactive.RxUtils;
import com.sybenex.android.bns.model.BaseResult;
import com.sybenex.android.bns.remote.Signal;
import com.sybenex.android.bns.ui.worldshop.WebFragment;
import com.sybenex.android.bns.url.ActivityTracker;

import io.realm.Realm;

import rx.Subscriber;

/**
 * BaseFragment입니다.
 */
public abstract class BaseFragment extends Fragment implements BaseActivity.BackPressListener, ViewLifecycle {

    /**
     * Runtime subclass name, used as the prefix of every log line; onCreate and onDestroy derive
     * the same string for the listener key.
     */
    public final String tag = getClass().getSimpleName();
    /**
     * When set, every onStart reports it as a page view, so returning to a started fragment counts
     * again.
     */
    protected Page pendingModel = null;
    /**
     * Null until inflateView runs; findView returns null while it is.
     */
    public View contentView;
    private boolean initialized;
    private BaseHomeActivity homeActivity;
    /**
     * Created in onAttach and nulled in onDestroy; requestNetwork and onNetworkResult test for
     * null, while the other users assume it is present.
     */
    private RequestHook networkManager;

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        AppLogger.info(tag, " onDestroyView()");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.info(tag, " onCreateView()");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener registered below needs the hook built in onAttach and is keyed by class
        // simple name, matching the key stopListening gets in onDestroy.
        AppLogger.info(tag, " onCreate()");

        // 네트워크 매니저로부터 오는 rx 이벤트 콜백을 구독.
        networkManager.startListening(getClass().getSimpleName(), new RequestHook.HookCallback() {
            @Override
            public void onResult(Object rxEvent) {
                handleRxEvent(rxEvent);
            }
        });
    }

    /**
     * Lets the anonymous listener reach onRxEvent, which subclasses override.
     */
    private void handleRxEvent(Object o) {
        onRxEvent(o);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.info(tag, " onDestroy()");
        // 구독 해지.
        networkManager.stopListening(getClass().getSimpleName());
        // Once unsubscribed, the hook is reset and dropped; from then on requestNetwork returns
        // 9002 without sending and onNetworkResult skips the completion check.
        networkManager.reset();
        networkManager = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AppLogger.info(tag, " onAttach()");
        initialized = false;
        // Throws ClassCastException unless the fragment is attached to a BaseHomeActivity.
        homeActivity = (BaseHomeActivity) context;
        // Each attach overwrites this, so the activity points at the most recently attached
        // fragment.
        homeActivity.currentFragment = this;
        // 네트워크 매니저 인스턴스 생성. 내부 콜백 함수는 네트워크 결과를 전달받으면 실행된다.
        networkManager = RequestHook.create(new ResponseDispatcher.ResponseCallback() {
            @Override
            public void onGroupCompleted(int requestId) {
                onCompletedNetworkRequest(requestId);
            }

            @Override
            public void onSuccess(BaseResult result, int requestId, RequestInfo requestInfo) {
                // An onNetworkResult override that skips super also skips the hook's
                // checkIsCompleted call.
                onNetworkResult(result, requestId, requestInfo);
            }
        });

    }

    @Override
    public void onBack() {
        AppLogger.info(tag, " onBack()");
        BaseActivity baseActivity = (BaseActivity) getActivity();
        // The listener is cleared before onBackPressed runs, so the activity handles this press
        // with no back-press listener set.
        baseActivity.setBackPressListener(null);
        baseActivity.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLogger.info(tag, " onStart()");

        if (pendingModel != null) {
            ActivityTracker.trackPageView(pendingModel);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        AppLogger.info(tag, " onPause()");
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLogger.info(tag, " onStop()");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AppLogger.info(tag, " onDetach()");
        // Ends delivery of views to onViewReady once the fragment leaves its activity.
        viewSubscriber.unsubscribe();
    }

    /**
     * contentView must be assigned before setupActionBar and setupUI, which read it. Inflating
     * with a null root drops the layout's root layout_* attributes.
     */
    public View inflateView(int resId) {
        contentView = LayoutInflater.from(getBaseActivity()).inflate(resId, null);
        setupActionBar();
        setupUI();

        return contentView;
    }

    /**
     * 액션바 구성
     */
    public void setupActionBar() {
        ToolbarWrapper toolbar = ToolbarWrapper.create(getBaseActivity(), contentView);
        // A null wrapper skips all toolbar setup.
        if (null != toolbar) {
            toolbar.showLeftButton();
            toolbar.setLeftIcon(R.drawable.gnb_back_btn);

            // WebFragment gets the back icon but no click action from here; other fragments finish
            // the whole hosting activity on tap.
            if (!(this instanceof WebFragment)) {
                toolbar.setLeftClickActionWithLog(new RxUtils.ClickAction() {
                    @Override
                    public void onClick() {
                        getActivity().finish();
                    }
                });
            }
        }
    }

    public <T extends View> T findView(int resId) {
        // T is inferred at the call site, so asking for the wrong view type fails there with
        // ClassCastException.
        return contentView != null ? contentView.findViewById(resId) : null;
    }

    /**
     * 화면관련 view 의  setup 작업.
     */

    public abstract void setupUI();


    /**
     * Base version only logs and reports the press as not handled.
     */
    public boolean handleBackPressed() {
        AppLogger.info(tag, " onBackPressed()");
        return false;
    }

    public boolean isInterceptingBack() {
        return false;// true : 해당 fragment가 처리.
    }

    public void onClick(View v) {

    }

    /**
     * The activity stored by onAttach, null before the first attach.
     */
    public BaseActivity getBaseActivity() {
        return homeActivity;
    }


    /**
     * Receives each view emitted to viewSubscriber; empty by default.
     */
    protected void onViewReady(View view) {

    }

    ;
    /**
     * Only onNext(View) does work, passing the view to onViewReady; the other overrides ignore their
     * calls.
     */
    Subscriber<View> viewSubscriber = new Subscriber<View>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable throwable) {

        }

        @Override
        public void onNext(View view) {
            onViewReady(view);
        }
    };

    /**
     * Default only logs the fragment's state flags.
     */
    protected void onSignal(Signal signal) {
        AppLogger.info(tag, "handleSignal : " + isAdded() + " | " + isResumed() + " | " + isDetached() + " | " + isHidden() + " | " +
                "" + isInLayout() + " | " + isMenuVisible() + " | " + isRemoving() + " | " + isVisible());
    }

    ;

    protected void onRxEvent(Object rxEvent) {
        AppLogger.info(tag,
                "_onRxEvent -> " + rxEvent.toString() +
                        " | act name1 : " + homeActivity.getClass().getSimpleName() +
                        " | name2 : " + getActivity().getClass().getSimpleName());

        // Signals go to onSignal only while homeActivity and the current activity share a class
        // simple name; the log line above needs a non-null event and an attached fragment.
        if (rxEvent instanceof Signal && homeActivity.getClass().getSimpleName()
                .equals(getActivity().getClass().getSimpleName())) {

            onSignal((Signal) rxEvent);
        }
    }

    /**
     * 지정한 리퀘스트 정보를 전송한다.
     */
    protected synchronized int requestNetwork(boolean showLoading, RequestInfo... requestInfos) {
        // Without a hook, before attach or after onDestroy, nothing is sent and 9002 is returned.
        // That is the id onCompletedNetworkRequest answers with a failure toast.
        return networkManager != null ? networkManager.requestGroup(showLoading, requestInfos) : 9002;
    }

    /**
     * 기본값:true, 로딩프로그레스 표시.
     */
    protected synchronized int requestNetworkDefault(RequestInfo... requestInfos) {
        return requestNetwork(true, requestInfos);
    }

    protected void onCompletedNetworkRequest(int requestId) {

        // Posting to the main looper lets the toast show on the UI thread even when the completion
        // arrives on another thread; the activity is read when the post runs.
        if (requestId == 9002) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getBaseActivity(), R.string.data_fail_message, Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    /**
     * 네트워크로부터 전달받은 결과 데이터를 처리한다.
     */
    protected void onNetworkResult(BaseResult result, int requestId, RequestInfo requestInfo) {
        AppLogger.info(tag, getClass().getSimpleName() + " onReceivedNetworkResult requestId : " + requestId);
        // Results arriving after onDestroy are logged but not passed on for completion checking.
        if (networkManager != null) {
            networkManager.checkIsCompleted(requestId, requestInfo);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // When the hook reports that the intent needs authentication, login is started instead and
        // the intent is not launched.
        if (networkManager.needsAuthentication(intent)) {
            getBaseActivity().callLogin();
        } else {
            super.startActivity(intent);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Same login check as startActivity; the intent and requestCode are dropped when login is
        // needed.
        if (networkManager.needsAuthentication(intent)) {
            getBaseActivity().callLogin();
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * callLogin, hasCharacter and isCharacterPlaying cast getActivity directly, so they need the
     * fragment to be attached.
     */
    public void callLogin() {
        ((BaseActivity) getActivity()).callLogin();
    }

    public void logout() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).logout();
        }
    }

    public boolean isAuthenticated() {
        // Detached fragments report false rather than asking the activity.
        return getActivity() != null ? ((BaseActivity) getActivity()).isAuthenticated() : false;
    }

    public boolean hasCharacter() {
        return ((BaseActivity) getActivity()).hasCharacter();
    }

    public boolean isCharacterPlaying() {
        return ((BaseActivity) getActivity()).isCharacterPlaying();
    }

    public Realm getRealm() {
        // Usable only while the hook exists, between onAttach and onDestroy.
        return networkManager.getRealm();
    }

    ;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLogger.info(tag, " onActivityCreated()");
        // Runs onRefresh2 each time the host activity is created, including after recreation;
        // onSetup is not called here.
        onRefresh2();
    }

    public void finishWithResult() {
        // The result is set before finish so it is the one delivered to the caller.
        this.getActivity().setResult(Activity.RESULT_OK);
        this.getActivity().finish();
    }

    public void finishActivity() {
        this.getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.info(tag, "onActivityResult");

    }

    public void setTrackingPage(Page pageType) {
        ((BaseActivity) getActivity()).setTrackingPage(pageType);
    }
}
