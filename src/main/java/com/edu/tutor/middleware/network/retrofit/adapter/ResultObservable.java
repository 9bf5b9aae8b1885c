/*
 * Converts an Observable of ac values into an Observable of Result2. Each response becomes
 * Result2.success, and an upstream error becomes Result2.error followed by onComplete instead of
 * ending the stream with onError. Subscription and completion pass straight through to the
 * downstream observer.
 */
package com.edu.tutor.middleware.network.retrofit.adapter;

import com.bytedance.retrofit2.ac;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

final class ResultObservable<T> extends Observable<Result2<T>> {
    private final Observable<ac<T>> upstream;

    ResultObservable(Observable<ac<T>> observable) {
        this.upstream = observable;
    }

    @Override // io.reactivex.Observable
    protected void subscribeActual(Observer<? super Result2<T>> observer) {
        this.upstream.subscribe(new ResultObserver<T>(observer));
    }

    private static class ResultObserver<R> implements Observer<ac<R>> {
        private final Observer<? super Result2<R>> downstream;

        ResultObserver(Observer<? super Result2<R>> downstream) {
            this.downstream = downstream;
        }

        @Override // io.reactivex.Observer
        public void onSubscribe(Disposable disposable) {
            this.downstream.onSubscribe(disposable);
        }

        @Override // io.reactivex.Observer
        public void onNext(ac<R> response) {
            this.downstream.onNext(Result2.success(response));
        }

        @Override // io.reactivex.Observer
        public void onError(Throwable throwable) {
            // If onNext or Result2.error throws, e.g. a null throwable gives NullPointerException,
            // that exception is sent to onError instead and onComplete is skipped. If onError also
            // throws, both go to RxJavaPlugins.
            try {
                this.downstream.onNext(Result2.error(throwable));
            } catch (Throwable t) {
                try {
                    this.downstream.onError(t);
                } catch (Throwable inner) {
                    Exceptions.throwIfFatal(inner);
                    RxJavaPlugins.onError(new CompositeException(t, inner));
                }
                return;
            }
            // Completes after the converted error, since upstream has already terminated and sends
            // nothing further.
            this.downstream.onComplete();
        }

        @Override // io.reactivex.Observer
        public void onComplete() {
            this.downstream.onComplete();
        }
    }
}
