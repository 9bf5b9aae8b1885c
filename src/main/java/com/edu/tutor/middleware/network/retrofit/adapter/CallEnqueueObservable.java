/*
 * Exposes a b_2 call as an RxJava Observable that emits one ac value, using enqueue so that the
 * result arrives through CallCallback. Each subscription works on this.call.clone() rather than
 * the stored call. The same CallCallback object serves as the enqueue callback and as the
 * Disposable given to the observer, so disposing it sets a volatile flag and cancels that clone.
 * CallCallback emits onNext then onComplete, or onError. Errors that can no longer be delivered as
 * a terminal event go to RxJavaPlugins.onError.
 */
package com.edu.tutor.middleware.network.retrofit.adapter;

import com.bytedance.retrofit2.ac;
import com.bytedance.retrofit2.b_2;
import com.bytedance.retrofit2.e;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

final class CallEnqueueObservable<T> extends Observable<ac<T>> {
    private final b_2<T> call;

    CallEnqueueObservable(b_2<T> original) {
        this.call = original;
    }

    @Override // io.reactivex.Observable
    protected void subscribeActual(Observer<? super ac<T>> observer) {
        b_2<T> call = this.call.clone();
        CallCallback<T> callback = new CallCallback<>(call, observer);
        // onSubscribe comes first so the observer can dispose straight away. The isDisposed check
        // then keeps a disposed subscription from ever calling enqueue.
        observer.onSubscribe(callback);
        if (!callback.isDisposed()) {
            call.enqueue(callback);
        }
    }

    private static final class CallCallback<T> implements e<T>, Disposable {
        private final b_2<?> call;
        /**
         * Set just before onComplete. If onComplete then throws, the catch sends the error to
         * RxJavaPlugins instead of calling onError after completion.
         */
        boolean completed;
        private volatile boolean disposed;
        private final Observer<? super ac<T>> observer;

        CallCallback(b_2<?> call, Observer<? super ac<T>> observer) {
            this.call = call;
            this.observer = observer;
        }

        @Override // com.bytedance.retrofit2.e
        public void onResponse(b_2<T> call, ac<T> response) {
            // A response that arrives after dispose is dropped without any event.
            if (!this.disposed) {
                try {
                    this.observer.onNext(response);
                    // The observer may dispose from inside onNext, and then onComplete is not
                    // sent.
                    if (!this.disposed) {
                        this.completed = true;
                        this.observer.onComplete();
                    }
                } catch (Throwable t) {
                    if (this.completed) {
                        RxJavaPlugins.onError(t);
                    } else if (!this.disposed) {
                        try {
                            this.observer.onError(t);
                        } catch (Throwable inner) {
                            Exceptions.throwIfFatal(inner);
                            // When onError itself throws, both the original and the new exception
                            // are bundled for the global handler.
                            RxJavaPlugins.onError(new CompositeException(t, inner));
                        }
                    }
                }
            }
        }

        @Override // com.bytedance.retrofit2.e
        public void onFailure(b_2<T> call, Throwable t) {
            // Unlike onResponse, this checks call.isCanceled() rather than the disposed flag
            // before reporting the failure.
            if (!call.isCanceled()) {
                try {
                    this.observer.onError(t);
                } catch (Throwable inner) {
                    Exceptions.throwIfFatal(inner);
                    RxJavaPlugins.onError(new CompositeException(t, inner));
                }
            }
        }

        @Override // io.reactivex.disposables.Disposable
        public void dispose() {
            // The flag is set before cancel, so a callback that runs during or after cancellation
            // already sees disposed as true.
            this.disposed = true;
            this.call.cancel();
        }

        @Override // io.reactivex.disposables.Disposable
        public boolean isDisposed() {
            return this.disposed;
        }
    }
}
