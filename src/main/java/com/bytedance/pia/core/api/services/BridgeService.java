/*
 * Service that injects a bridge module into a web view with embed parameters, then reports the
 * outcome through a success or a BridgeException callback.
 */
package com.bytedance.pia.core.api.services;

import android.view.View;

import androidx.annotation.NonNull;

import com.bytedance.pia.core.api.ServiceLocator;
import com.bytedance.pia.core.api.bridge.PiaMethod;
import com.bytedance.pia.core.api.utils.Callback;

public interface BridgeService {
    void injectBridge(@NonNull View webView,
                      @NonNull String moduleName,
                      Object embedParams,
                      @NonNull Callback<Object> onSuccess,
                      @NonNull Callback<PiaMethod.BridgeException> onError);


    // region Service Instance

    static BridgeService getInstance() {
        // The instance comes from ServiceLocator, so it is whatever implementation has been
        // registered for this interface.
        return ServiceLocator.get(BridgeService.class);
    }

    // endregion
}
