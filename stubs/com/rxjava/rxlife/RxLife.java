/*
 * Small replacement for RxLife's RxLife class, written for this app: not the real library.
 * RxLife.to(owner) turns an Observable into an ObservableLife bound to the owner's lifecycle.
 */
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.ObservableConverter;

public final class RxLife {

    private RxLife() {
    }

    /** For Observable.to(...): the result delivers on the main thread and stops at ON_DESTROY. */
    public static <T> ObservableConverter<T, ObservableLife<T>> to(LifecycleOwner owner) {
        return upstream -> new ObservableLife<>(upstream, owner);
    }
}
