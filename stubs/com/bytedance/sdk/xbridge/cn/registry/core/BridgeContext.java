// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn.registry.core): what a bridge method learns about its caller.
package com.bytedance.sdk.xbridge.cn.registry.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import com.bytedance.ies.bullet.ui.common.BulletCardView;
import java.util.HashMap;
import java.util.Map;

public interface BridgeContext {
    String getContainerID();

    Activity getOwnerActivity();

    <T> T getService(Class<T> clazz);

    /** The view (web or card) whose page made the call, if any. */
    View getEngineView();

    /** The container that shows the calling page. */
    Container getContainer();

    /** What a method may ask of its container: the address of the page it shows. */
    interface Container {
        String getUrl();
    }

    /** A context for one container: its id, the activity that shows it and the services it hands out. */
    class Simple implements BridgeContext {
        private final String containerID;
        private final Context context;
        private View engineView;
        private final Map<Class<?>, Object> services = new HashMap<>();

        public Simple(String containerID, Context context) {
            this.containerID = containerID;
            this.context = context;
        }

        public Simple setEngineView(View view) {
            engineView = view;
            return this;
        }

        @Override
        public View getEngineView() {
            return engineView;
        }

        public <T> Simple putService(Class<T> clazz, T service) {
            services.put(clazz, service);
            return this;
        }

        @Override
        public Container getContainer() {
            return () -> {
                View view = engineView instanceof BulletCardView ? ((BulletCardView) engineView).getWebView() : engineView;
                return view instanceof WebView ? ((WebView) view).getUrl() : null;
            };
        }

        @Override
        public String getContainerID() {
            return containerID;
        }

        @Override
        public Activity getOwnerActivity() {
            return context instanceof Activity ? (Activity) context : null;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getService(Class<T> clazz) {
            return (T) services.get(clazz);
        }
    }
}
