package com.bytedance.pia.core.api.resource;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.bytedance.pia.core.api.utils.Callback;
import com.bytedance.pia.core.api.utils.Cancellable;

/**
 * 资源加载器
 */
public interface ResourceLoader {
    /**
     * 同步加载资源
     * @param request 要加载的资源
     * @return 返回对应资源
     */
    @WorkerThread
    @NonNull
    Resource loadSync(@NonNull LoadFrom loadFrom, @NonNull ResourceRequest request) throws Throwable;

    /**
     * 异步加载资源
     * @param request 要加载的资源
     * @param onSuccess 加载成功回调
     * @param onError 加载失败回调
     * @return 返回取消接口
     */
    @NonNull
    Cancellable loadAsync(@NonNull LoadFrom loadFrom,
                          @NonNull ResourceRequest request,
                          @NonNull Callback<Resource> onSuccess,
                          @NonNull Callback<Throwable> onError);
}
