package com.sybenex.android.bns.base;

/**
 * BaseFragment calls onRefresh2 from every onActivityCreated, including after recreation.
 */
public interface ViewLifecycle {

    /**
     * 최초 view setup
     */
    void onSetup();

    /**
     * 재 호출
     */
    void onRefresh2();
}
