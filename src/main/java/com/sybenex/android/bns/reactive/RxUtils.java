package com.sybenex.android.bns.reactive;

import android.view.View;

import java.util.concurrent.TimeUnit;

import rx.f_2;
import rx.schedulers.Schedulers;

import com.sybenex.android.bns.common.AppLogger;

/**
 * Singleton holding two publishers whose chains are built once, at the first getInstance call.
 */
public class RxUtils {
    private static RxUtils instance;
    //여기에 사용할 subject 들을 만들어서 보유하고, 해당 클래스에서 publish가능하게함
    //탭관련 퍼블리셔
    private rx.g.b_2<TabFunction> tabPublisher;
    //스크롤 관련 퍼블리셔
    private rx.g.b_2<TabFunction> scrollPublisher;

    public interface ClickAction {
        public void onClick();
    }

    private RxUtils() {
    }

    public static RxUtils getInstance() {
        // Both publishers are created inside the lock before instance is returned, so
        // runTabFunction and runScrollFunction need an instance obtained from getInstance.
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
    public static f_2 throttleClicks(View view, final ClickAction action) {
        // A null action is allowed, and clicks then do nothing. The 1 second value is the time
        // argument given to this chain.
        return com.jakewharton.rxbinding.a.a_2.a(view).a(1L, TimeUnit.SECONDS, rx.a.b.a_2.a()).a(rx.a.b.a_2
            .a()).b(new rx.c.b_2<Void>() {
            @Override
            public void a(Void aVoid) {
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
        // The function is not run here. run() is called only in the subscriber set up in
        // initTabPublisher.
        tabPublisher.a(function);
    }

    public void runScrollFunction(TabFunction function) {
        AppLogger.info("RxUtils", "RxFunctionForScroll");
        scrollPublisher.a(function);
    }

    private void initTabPublisher() {
        tabPublisher = rx.g.b_2.d();
        // 750 ms is the time argument for tab functions, while the scroll chain uses 15 ms.
        tabPublisher.a(750L, TimeUnit.MILLISECONDS).b(Schedulers.io()).a(rx.a.b.a_2.a())
        .b(new rx.c.b_2<TabFunction>() {
            @Override
            public void a(TabFunction func) {
                AppLogger.info("RxUtils", "initThrottlePublisherForTab");
                func.run();
            }
        });
    }

    private void initScrollPublisher() {
        scrollPublisher = rx.g.b_2.d();
        scrollPublisher.a(15L, TimeUnit.MILLISECONDS).b(Schedulers.io()).a(rx.a.b.a_2.a())
        .a(new rx.c.b_2<Throwable>() {
            @Override
            public void a(Throwable throwable) {
                AppLogger.error("RxUtils", "initThrottlePublisherForScroll Error : " + throwable.getMessage());
            }
        }).b(new rx.c.b_2<TabFunction>() {
            @Override
            public void a(TabFunction func) {
                AppLogger.info("RxUtils", "initThrottlePublisherForScroll");
                func.run();
            }
        });
    }
}
