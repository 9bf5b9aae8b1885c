/*
 * Synchronous counterpart of the enqueue variant: it runs a clone of the b_2 call with execute on
 * the subscribing thread and emits its single ac result followed by completion, or an error.
 * CallDisposable is handed to the observer before execution, so disposing sets a volatile flag and
 * cancels the clone. The flag is checked again after execute and after onNext, so a disposed
 * observer gets no further events.
 */
package com.edu.tutor.middleware.network.retrofit.adapter;

import com.bytedance.retrofit2.ac;
import com.bytedance.retrofit2.b_2;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

final class CallExecuteObservable<T> extends Observable<ac<T>> {
    private final b_2<T> call;

    CallExecuteObservable(b_2<T> originalCall) {
        this.call = originalCall;
    }

    @Override // io.reactivex.Observable
    protected void subscribeActual(Observer<? super ac<T>> observer) {
        boolean terminated;
        b_2<T> call = this.call.clone();
        CallDisposable disposable = new CallDisposable(call);
        observer.onSubscribe(disposable);
        // If the observer disposed inside onSubscribe, execute is never called.
        if (!disposable.isDisposed()) {
            terminated = false;
            try {
                ac<T> response = call.execute();
                if (!disposable.isDisposed()) {
                    observer.onNext(response);
                }
                if (!disposable.isDisposed()) {
                    // Marked before onComplete. An exception thrown by onComplete then goes to
                    // RxJavaPlugins instead of becoming a second terminal onError.
                    terminated = true;
                    observer.onComplete();
                }
            } catch (Throwable t) {
                // Fatal errors are rethrown here. A non-fatal failure is dropped if the observer
                // has already disposed.
                Exceptions.throwIfFatal(t);
                if (terminated) {
                    RxJavaPlugins.onError(t);
                } else if (!disposable.isDisposed()) {
                    try {
                        observer.onError(t);
                    } catch (Throwable inner) {
                        Exceptions.throwIfFatal(inner);
                        RxJavaPlugins.onError(new CompositeException(t, inner));
                    }
                }
            }
        }
    }

    private static final class CallDisposable implements Disposable {
        private final b_2<?> call;
        private volatile boolean disposed;

        CallDisposable(b_2<?> call) {
            this.call = call;
        }

        @Override // io.reactivex.disposables.Disposable
        public void dispose() {
            this.disposed = true;
            this.call.cancel();
        }

        @Override // io.reactivex.disposables.Disposable
        public boolean isDisposed() {
            return this.disposed;
        }
    }
}
