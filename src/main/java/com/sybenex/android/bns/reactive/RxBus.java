/*
 * A process-wide event bus. register hands out a fresh PublishSubject filed under a caller tag,
 * unregister drops it, and post pushes one object to every registered subject under every tag.
 * Callers must unregister with the same tag and the observable they received; otherwise the
 * subject stays in the map and keeps receiving posts.
 */
package com.sybenex.android.bns.reactive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

import com.sybenex.android.bns.common.AppLogger;

public class RxBus {

    private static RxBus instance;
    /**
     * Maps a tag to its subjects; a tag holds several when register is called more than once with
     * it.
     */
    private ConcurrentHashMap<Object, List<Subject>> subjectMap = new ConcurrentHashMap<>();

    public synchronized static RxBus getInstance() {
        if(instance == null) {
            instance = new RxBus();
        }
        return instance;
    }

    private RxBus() {
    }

    public <T> Observable<T> register(Object tag, Class<T> clazz) {
        List<Subject> subjectList = subjectMap.get(tag);
        if (subjectList == null) {
            subjectList = new ArrayList<>();
            subjectMap.put(tag, subjectList);
        }

        PublishSubject<T> subject;
        subjectList.add(subject = PublishSubject.create());
        AppLogger.info("RxBus", "[register] tag : " + tag.toString() + " | subjectMapper: "+subjectMap);
        return subject;
    }

    public void unregister(Object tag, Observable observable) {
        List<Subject> subjectList = subjectMap.get(tag);
        if (null != subjectList) {
            // The observable must be the one returned by register, because it is cast back to
            // Subject and removed by equality; the tag's entry is removed once its list is empty.
            subjectList.remove((Subject)observable);
            if (isNullOrEmpty(subjectList)) {
                subjectMap.remove(tag);
            }
        }
        AppLogger.info("RxBus", "[unregister] tag : " + tag.toString() + " | subjectMapper: "+subjectMap);

    }

    // 등록된 모든 태그의 subject 에 content 를 전달
    public void post(Object content) {
        // Every subject under every tag receives the same content, and onNext is called on the
        // posting thread.
        for (Object key : subjectMap.keySet()) {
            List<Subject> subjectList = subjectMap.get(key);
            AppLogger.info("RxBus", "RxBus post1 tag : " + key);
            if (!isNullOrEmpty(subjectList)) {
                AppLogger.info("RxBus", "RxBus post1 subjectList size : " + subjectList.size());
                for (Subject subject : subjectList) {
                    subject.onNext(content);
                }
            }
        }
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return null == collection || collection.isEmpty();
    }

}
