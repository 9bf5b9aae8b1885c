package com.bytedance.ug.sdk.deeplink;

import android.content.ClipData;
import android.content.Context;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.bytedance.ug.sdk.deeplink.interfaces.DeepLinkInterceptor;
import com.bytedance.ug.sdk.deeplink.utils.DeepLinkUtils;

public class DeepLinkDispatcher {

    /**
     * Hands the link to the interceptor or to the default handler.
     *
     * @param url      The URL to be started.
     * @param clipData clipboard data
     */
    public static void dispatch(Context context, String url, ClipData clipData) {
        MethodCollector.i(28099);
        // When this check is true, neither the interceptor nor the fallback is called.
        if (DeepLinkUtils.shouldSkipDispatch(context)) {
            MethodCollector.o(28099);
            return;
        }

        if (DeepLinkConfig.isInterceptorEnabled()) {
            // Use the interceptor to jump
            DeepLinkInterceptor deepLinkInterceptor = ServiceLocator.getService(DeepLinkInterceptor.class);
            // If the interceptor is enabled but no service is registered, the link is dropped and
            // the fallback is not used.
            if (deepLinkInterceptor != null) {
                deepLinkInterceptor.handleDeepLink(context, url, clipData);
            }
        } else {
            // Use the default method to jump
            DeepLinkFallback.handleDeepLink(context, url, clipData);
        }
        MethodCollector.o(28099);
    }
}
