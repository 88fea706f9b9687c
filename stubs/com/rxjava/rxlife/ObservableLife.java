/*
 * Small replacement for RxLife's ObservableLife, written for this app: not the real library.
 * Subscribes an Observer so that it is called on Android's main thread and is disposed when the
 * lifecycle owner reaches ON_DESTROY.
 */
package com.rxjava.rxlife;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public final class ObservableLife<T> {

    private final Observable<T> upstream;
    private final LifecycleOwner owner;

    ObservableLife(Observable<T> upstream, LifecycleOwner owner) {
        this.upstream = upstream;
        this.owner = owner;
    }

    /** Subscribes observer: calls arrive on the main thread and stop once the owner is destroyed. */
    public void subscribe(Observer<? super T> observer) {
        // Every call is moved to the main thread here; in RxLife, plain to(owner) keeps the
        // upstream's thread, and only the main-thread variants such as toMain(owner) switch to it.
        upstream.observeOn(AndroidSchedulers.mainThread()).subscribe(new LifeObserver<T>(observer, owner));
    }

    private static final class LifeObserver<T> implements Observer<T>, Disposable, LifecycleEventObserver {
        private static final Handler MAIN = new Handler(Looper.getMainLooper());
        /** Marks this observer as disposed or terminated. */
        private static final Disposable DONE = Disposable.empty();

        private final Observer<? super T> downstream;
        private final LifecycleOwner owner;
        private final AtomicReference<Disposable> upstream = new AtomicReference<>();

        LifeObserver(Observer<? super T> downstream, LifecycleOwner owner) {
            this.downstream = downstream;
            this.owner = owner;
        }

        @Override
        public void onSubscribe(@NonNull Disposable d) {
            if (!upstream.compareAndSet(null, d)) {
                d.dispose();
                return;
            }
            onMain(() -> {
                if (isDisposed()) return;
                Lifecycle lifecycle = owner.getLifecycle();
                if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                    dispose();
                } else {
                    lifecycle.addObserver(this);
                }
            });
            downstream.onSubscribe(this);
        }

        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) dispose();
        }

        @Override
        public void onNext(@NonNull T t) {
            if (!isDisposed()) downstream.onNext(t);
        }

        @Override
        public void onError(@NonNull Throwable e) {
            if (isDisposed()) return;
            finish();
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            if (isDisposed()) return;
            finish();
            downstream.onComplete();
        }

        @Override
        public void dispose() {
            Disposable current = upstream.getAndSet(DONE);
            if (current != DONE) {
                if (current != null) current.dispose();
                removeObserver();
            }
        }

        @Override
        public boolean isDisposed() {
            return upstream.get() == DONE;
        }

        /** After a terminal event: mark done and stop watching the lifecycle. */
        private void finish() {
            upstream.set(DONE);
            removeObserver();
        }

        private void removeObserver() {
            onMain(() -> owner.getLifecycle().removeObserver(this));
        }

        private static void onMain(Runnable r) {
            if (Looper.myLooper() == Looper.getMainLooper()) r.run();
            else MAIN.post(r);
        }
    }
}
