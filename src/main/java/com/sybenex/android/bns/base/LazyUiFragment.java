/*
 * Has the same visibility handling as LazyHomeFragment, but is built on WebFragment. Each visible
 * hint from setUserVisibleHint posts handleLeftToolbarBack to the main thread 50 ms later, and a
 * fragment that is already resumed gets onResume called again right away. userVisible records the
 * latest hint and is reset to false in onCreateView. handleLeftToolbarBack itself only logs, so
 * subclasses supply the real action.
 */
package com.sybenex.android.bns.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sybenex.android.bns.common.AppLogger;
import com.sybenex.android.bns.ui.worldshop.WebFragment;

/**
 * 사용자에게 보이게 되면 잠시 후 handleLeftToolbarBack() 을 호출하는 WebFragment입니다.
 */
public class LazyUiFragment extends WebFragment {

    /**
     * Holds the last value from setUserVisibleHint. It stays false from onCreateView until a
     * visible hint arrives.
     */
    protected boolean userVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userVisible = false;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSetup() {
        super.onSetup();
    }

    @Override
    public void notifyChange() {
        super.notifyChange();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        AppLogger.info(tag, "setUserVisibleHint isVisibleToUser : " + isVisibleToUser + " | isResumed() : " + isResumed());
        userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            // The callback is posted on the main looper with a 50 ms delay, so it runs after this
            // method returns, including the synchronous onResume below. Each visible hint posts
            // another one.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    LazyUiFragment.this.handleLeftToolbarBack();
                }
            }, 50);
        }

        // A visible hint on a fragment that is already resumed replays onResume at once. If the
        // hint arrives before the fragment resumes, the normal onResume call covers it instead.
        if (isVisibleToUser && isResumed()) {
            AppLogger.info(tag, "setUserVisibleHint -> onResume");
            onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        AppLogger.info(tag, "setMenuVisibility visible : " + menuVisible + " | isResumed() : " + isResumed());
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.info(tag, "onResume getUserVisibleHint() : " + getUserVisibleHint());
        if (!getUserVisibleHint()) {
            return;
        }
    }

    public void handleLeftToolbarBack() {
        AppLogger.info(tag, "homeInit");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
