/*
 * Service that fetches a resource by URL and type with embed parameters. It delivers a map result
 * or a BridgeException, and the returned Cancellable can stop the request.
 */
package com.bytedance.pia.core.api.services;

import androidx.annotation.NonNull;

import com.bytedance.pia.core.api.ServiceLocator;
import com.bytedance.pia.core.api.bridge.PiaMethod;
import com.bytedance.pia.core.api.utils.Callback;
import com.bytedance.pia.core.api.utils.Cancellable;

import java.util.Map;

public interface ResourceService {
    Cancellable fetchResource(@NonNull String url,
                              @NonNull String type,
                              @NonNull Map<String, ?> embedParams,
                              @NonNull Callback<Map<String, ?>> onSuccess,
                              @NonNull Callback<PiaMethod.BridgeException> onError);

    // region Service Instance

    static ResourceService getInstance() {
        // Resolved through ServiceLocator; this interface does not say whether it can return null
        // when nothing is registered.
        return ServiceLocator.get(ResourceService.class);
    }

    // endregion
}
