/*
 * Process-wide event bus keyed by arbitrary objects. Each register call creates a fresh subject
 * and appends it to the key's list, and post pushes content to every subject under that key.
 * Unregistering drops either a key's whole list or one observable, and the key goes once its list
 * is empty.
 */
package com.pelronex.frame.rx;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RxBus {

    /**
     * Per-key lists are copy-on-write so post can iterate while subjects are added or removed.
     */
    private ConcurrentHashMap<Object, List<Subject>> subjectMapper = new ConcurrentHashMap<>();

    private static RxBus instance;

    private RxBus(){}

    public static RxBus getInstance(){
        if(instance == null){
            instance = new RxBus();
        }
        return instance;
    }

    public <T>Observable<T> register(@NonNull Object key) {
        List<Subject> subjectList = subjectMapper.get(key);
        if (subjectList == null) {
            subjectList = new CopyOnWriteArrayList<>();
            subjectMapper.put(key, subjectList);
        }
        // A PublishSubject only passes on events posted after subscription; earlier posts are not
        // replayed.
        PublishSubject<T> subject = PublishSubject.create();
        subjectList.add(subject);
        return subject;
    }

    public void unregister(@NonNull Object key) {
        List<Subject> subjects = subjectMapper.get(key);
        if (subjects != null) {
            // Drops every subject under the key, including ones other callers registered; the
            // subjects are not completed, just no longer reached by post.
            subjectMapper.remove(key);
        }
    }

    public RxBus unregister(@NonNull Object key,@NonNull Observable<?> observable) {
        if (observable == null) {
            return RxBus.getInstance();
        }

        List<Subject> subjects = subjectMapper.get(key);
        if (subjects != null) {
            // Matching uses equals on the subject, so the caller must pass the exact Observable
            // that register returned.
            subjects.remove(observable);
            if (isEmpty(subjects)) {
                subjectMapper.remove(key);
            }
        }

        return RxBus.getInstance();
    }

    public void post(@NonNull Object content) {
        // The key is the content's class name, so posting a String reaches only subscribers
        // registered under "java.lang.String".
        post(content.getClass().getName(),content);
    }

    public void post(@NonNull Object key,@NonNull Object content) {
        List<Subject> subjectList = subjectMapper.get(key);
        // With no subject under the key, the content is silently dropped.
        if (!isEmpty(subjectList)) {
            for (Subject subject : subjectList) {
                subject.onNext(content);
            }
        }
    }

    public static boolean isEmpty(Collection<Subject> collection) {
        return collection == null || collection.isEmpty();
    }

}
