/*
 * Lifecycle service that gives a Host for a URL, starts a preload that can be cancelled, and
 * reports whether a URL is already warmed up.
 */
package com.bytedance.pia.core.api.services;

import com.bytedance.pia.core.api.ServiceLocator;
import com.bytedance.pia.core.api.host.Host;
import com.bytedance.pia.core.api.utils.Cancellable;

public interface IPiaLifeCycleService {
    Host getHost(String url, Object embedParams);
    Cancellable preload(String url, String platform, Object embedParams);
    boolean isWarmedUp(String url);

    // region Service Instance

    static IPiaLifeCycleService getInstance() {
        // Resolved through ServiceLocator, like the other services in this package.
        return ServiceLocator.get(IPiaLifeCycleService.class);
    }

    // endregion
    enum WarmupStage {
        Load, Activate
    }
}
