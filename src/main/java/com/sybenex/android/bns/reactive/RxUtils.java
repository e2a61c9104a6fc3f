/*
 * Rate-limits UI actions with RxJava. throttleClicks lets at most one click per second through to
 * a ClickAction. A singleton holds two subjects that run submitted TabFunction callbacks on the
 * main thread, dropping tab actions that arrive within 750 ms of the last accepted one and scroll
 * actions within 15 ms. getInstance builds and subscribes both subjects inside its lock before
 * handing out the instance, so the run methods find them set.
 */
package com.sybenex.android.bns.reactive;

import android.view.View;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.schedulers.Schedulers;

import com.jakewharton.rxbinding.view.RxView;

import com.sybenex.android.bns.common.AppLogger;

public class RxUtils {
    private static RxUtils instance;
    //여기에 사용할 subject 들을 만들어서 보유하고, 해당 클래스에서 publish가능하게함
    //탭관련 퍼블리셔
    private PublishSubject<TabFunction> tabPublisher;
    //스크롤 관련 퍼블리셔
    private PublishSubject<TabFunction> scrollPublisher;

    public interface ClickAction {
        public void onClick();
    }

    private RxUtils() {
    }

    public static RxUtils getInstance() {
        synchronized (RxUtils.class) {
            if (instance == null) {
                instance = new RxUtils();
                instance.initTabPublisher();
                instance.initScrollPublisher();
            }
            return instance;
        }
    }

    // 버튼 클릭에 적용
    public static Subscription throttleClicks(View view, final ClickAction action) {
        // throttleFirst passes the first click and ignores others for one second: taps at 0 ms,
        // 400 ms and 1200 ms fire the action at 0 and 1200. The caller owns the returned
        // Subscription.
        return RxView.clicks(view).throttleFirst(1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers
            .mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (action != null) {
                    action.onClick();
                }
            }
        });
    }

    public interface TabFunction {
        void run();
    }

    public void runTabFunction(TabFunction function) {
        AppLogger.info("RxUtils", "RxFunctionForTab");
        // A function is dropped silently if one was accepted less than 750 ms earlier; accepted
        // functions run afterwards on the main thread, not inside this call.
        tabPublisher.onNext(function);
    }

    public void runScrollFunction(TabFunction function) {
        AppLogger.info("RxUtils", "RxFunctionForScroll");
        scrollPublisher.onNext(function);
    }

    private void initTabPublisher() {
        tabPublisher = PublishSubject.create();
        tabPublisher.throttleFirst(750L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<TabFunction>() {
            @Override
            public void call(TabFunction func) {
                AppLogger.info("RxUtils", "initThrottlePublisherForTab");
                func.run();
            }
        });
    }

    private void initScrollPublisher() {
        scrollPublisher = PublishSubject.create();
        // With a 15 ms window, a burst of scroll calls runs only the first call that arrives in
        // each 15 ms slice, on the main thread.
        scrollPublisher.throttleFirst(15L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                AppLogger.error("RxUtils", "initThrottlePublisherForScroll Error : " + throwable.getMessage());
            }
        }).subscribe(new Action1<TabFunction>() {
            @Override
            public void call(TabFunction func) {
                AppLogger.info("RxUtils", "initThrottlePublisherForScroll");
                func.run();
            }
        });
    }
}
