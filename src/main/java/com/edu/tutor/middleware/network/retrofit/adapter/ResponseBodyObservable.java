/*
 * Turns an Observable of ac values into one of their b fields. When response.c() is true the b
 * field is passed on; otherwise the stream ends with an HttpException built from that response.
 * BodyObserver remembers that it has ended the stream, so a later upstream onComplete is
 * suppressed. A later onError instead goes to RxJavaPlugins wrapped in an AssertionError.
 */
package com.edu.tutor.middleware.network.retrofit.adapter;

import com.bytedance.retrofit2.ac;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

final class ResponseBodyObservable<T> extends Observable<T> {
    private final Observable<ac<T>> upstream;

    ResponseBodyObservable(Observable<ac<T>> observable) {
        this.upstream = observable;
    }

    @Override // io.reactivex.Observable
    protected void subscribeActual(Observer<? super T> observer) {
        this.upstream.subscribe(new BodyObserver<T>(observer));
    }

    private static class BodyObserver<R> implements Observer<ac<R>> {
        private final Observer<? super R> downstream;
        private boolean terminated;

        BodyObserver(Observer<? super R> downstream) {
            this.downstream = downstream;
        }

        @Override // io.reactivex.Observer
        public void onSubscribe(Disposable disposable) {
            // The upstream Disposable is passed through unchanged, so disposing downstream
            // disposes the upstream call.
            this.downstream.onSubscribe(disposable);
        }

        @Override // io.reactivex.Observer
        public void onNext(ac<R> response) {
            if (response.c()) {
                this.downstream.onNext(response.b);
                return;
            }
            // Set before onError, because the call observables in this package send onComplete
            // right after onNext, and that completion must not follow the error.
            this.terminated = true;
            HttpException exception = new HttpException(response);
            try {
                this.downstream.onError(exception);
            } catch (Throwable t) {
                Exceptions.throwIfFatal(t);
                // If the downstream's onError throws, both exceptions are bundled for the global
                // handler.
                RxJavaPlugins.onError(new CompositeException(exception, t));
            }
        }

        @Override // io.reactivex.Observer
        public void onComplete() {
            if (!this.terminated) {
                this.downstream.onComplete();
            }
        }

        @Override // io.reactivex.Observer
        public void onError(Throwable t) {
            if (!this.terminated) {
                this.downstream.onError(t);
                return;
            }
            AssertionError broken = new AssertionError("This should never happen");
            broken.initCause(t);
            RxJavaPlugins.onError(broken);
        }
    }
}
