/*
 * Lets code report which resources were loaded and when, and report named events with a payload.
 */
package com.bytedance.pia.core.api.resource;

import androidx.annotation.NonNull;

import com.bytedance.pia.core.api.component.ComponentProvider;
import com.bytedance.pia.core.api.utils.Callback;

import java.util.Map;

public interface ResourceObserver {
    void collectResources(@NonNull Callback<ResourceInfo> callback);
    void reportEvent(@NonNull String event, Map<String, ?> payload);

    /**
     * Timing record for one resource, carrying its start and end times as given by the caller.
     */
    class ResourceInfo {
        public final String url;
        public final long startTime;
        public final long endTime;

        public ResourceInfo(String url, long startTime, long endTime) {
            this.url = url;
            this.startTime = startTime;
            this.endTime = endTime;
        }
    }

    /**
     * Fallback that ignores every call, so callers can report without null checks.
     */
    ResourceObserver NO_OP = new ResourceObserver() {
        @Override
        public void collectResources(@NonNull Callback<ResourceInfo> callback) {  }
        @Override
        public void reportEvent(@NonNull String event, Map<String, ?> payload) { }
    };

    /**
     * Looks up an observer through ComponentProvider when the object is one. A non-provider, or a
     * provider with no observer registered, gets NO_OP, so this method never returns null.
     */
    static ResourceObserver getObserver(Object object) {
        ResourceObserver observer = null;
        if (object instanceof ComponentProvider) {
            observer = ((ComponentProvider) object).get(ResourceObserver.class);
        }
        return observer != null ? observer : NO_OP;
    }
}
