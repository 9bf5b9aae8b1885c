/*
 * Contract for an object that renders a page: it can be destroyed, can attach a view, and can
 * register bridge methods. It loads URLs and receives the page start, finish and error callbacks.
 * It can also provide a Resource for a request, or swap an already loaded Resource for another.
 */
package com.bytedance.pia.core.api.host;

import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.pia.core.api.bridge.BridgeMethod;
import com.bytedance.pia.core.api.resource.Resource;
import com.bytedance.pia.core.api.resource.ResourceRequest;

/**
 * 页面渲染 Host
 */
public interface Host {

    void onDestroy();

    /**
     * 关联 View
     */
    void attachView(@Nullable View view);

    @Deprecated
    void registerMethod(@NonNull BridgeMethod method);

    void loadUrl(String url);

    boolean shouldOverrideUrl(Uri uri);

    void onPageStarted(String url);

    void onPageFinished(String url);

    void onPageError(@NonNull String url);

    Resource loadResource(ResourceRequest resourceRequest);

    Resource replaceResource(ResourceRequest resourceRequest, Resource resource);
}
