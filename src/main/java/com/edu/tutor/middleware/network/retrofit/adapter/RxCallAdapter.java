/*
 * Adapts a b_2 call into the reactive type chosen by flags fixed at construction. a(b_2) picks
 * CallEnqueueObservable when isAsync is set and CallExecuteObservable otherwise. It may wrap that
 * in ResultObservable or ResponseBodyObservable, passes a non-null scheduler to upstream.b, and
 * then returns the first matching Flowable, Single, Maybe or Completable form. If none matches it
 * returns a plain Observable. Each form is composed with a transformer built from errorCode.
 */
package com.edu.tutor.middleware.network.retrofit.adapter;

import com.bytedance.retrofit2.b_2;
import com.bytedance.retrofit2.c_2;
import com.edu.tutor.middleware.network.rx.transformer.ObservableResponseTransformer;
import com.edu.tutor.middleware.network.rx.transformer.ResponseTransformer;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;

import java.lang.reflect.Type;

public class RxCallAdapter<R, T> implements c_2<R, T> {
    private final boolean isAsync;
    private final boolean isBody;
    private final boolean isCompletable;
    private final boolean isFlowable;
    private final boolean isMaybe;
    private final boolean isResult;
    private final boolean isSingle;
    private final int errorCode;
    private final Type responseType;
    private final io.reactivex.n scheduler;

    RxCallAdapter(Type responseType2, io.reactivex.n scheduler2, boolean isAsync2, boolean isResult2, boolean isBody2, boolean isFlowable2, boolean isSingle2, boolean isMaybe2, boolean isCompletable2, int errorCode2) {
        this.responseType = responseType2;
        this.scheduler = scheduler2;
        this.isAsync = isAsync2;
        this.isResult = isResult2;
        this.isBody = isBody2;
        this.isFlowable = isFlowable2;
        this.isSingle = isSingle2;
        this.isMaybe = isMaybe2;
        this.isCompletable = isCompletable2;
        this.errorCode = errorCode2;
    }

    @Override // com.bytedance.retrofit2.c_2
    public Type a() {
        return this.responseType;
    }

    @Override // com.bytedance.retrofit2.c_2
    public T a(b_2<R> call) {
        Observable upstream;
        if (this.isAsync) {
            upstream = new CallEnqueueObservable(call);
        } else {
            upstream = new CallExecuteObservable(call);
        }
        // isResult is tested before isBody, so when both are true only ResultObservable applies.
        // When neither is true, raw ac values are emitted.
        if (this.isResult) {
            upstream = new ResultObservable(upstream);
        } else if (this.isBody) {
            upstream = new ResponseBodyObservable(upstream);
        }
        // A null scheduler leaves the stream on whatever thread subscribes or delivers the
        // callback.
        if (this.scheduler != null) {
            upstream = upstream.b(this.scheduler);
        }
        // The order of these checks sets priority: with several flags true, Flowable wins, then
        // Single, Maybe and Completable.
        if (this.isFlowable) {
            // Each upstream built here emits at most one item, so LATEST only means that item is
            // held until the subscriber requests it.
            return (T) upstream.toFlowable(BackpressureStrategy.LATEST).b(new ResponseTransformer(this.errorCode));
        }
        if (this.isSingle) {
            return (T) upstream.e().b(new ResponseTransformer(this.errorCode));
        }
        if (this.isMaybe) {
            return (T) upstream.d().a(new ResponseTransformer(this.errorCode));
        }
        if (this.isCompletable) {
            return (T) upstream.c().a(new ResponseTransformer(this.errorCode));
        }
        // RxJavaPlugins.onAssembly applies any registered assembly hook before
        // ObservableResponseTransformer is attached.
        return (T) RxJavaPlugins.onAssembly(upstream).c(new ObservableResponseTransformer(this.errorCode));
    }
}
