/*
 * Shared base for carrier one-click requests: it holds the OneKeyParams and routes callbacks,
 * settings lookups and analytics events through them. Callbacks are delivered by posting Runnables
 * to the params' Handler, so they run on that handler's thread, and nothing is posted when the
 * params or handler are null. The canceled flag stops callbacks from being invoked, but events are
 * still sent. Every settings query is keyed by the subclass's getConfigName and falls back to a
 * fixed default when params are null. handleTokenResult builds a failure result, posts it, then
 * logs a response event tagged by request type.
 */
package com.bytedance.sdk.account.platform.onekey.operator;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.bytedance.sdk.account.platform.auth.ErrorResult;
import com.bytedance.sdk.account.platform.auth.LoginCallback;
import com.bytedance.sdk.account.platform.auth.LoginResult2;
import com.bytedance.sdk.account.platform.onekey.OneKeyResult;
import com.bytedance.sdk.account.platform.onekey.ResultBuilder;

import org.json.JSONObject;

public abstract class BaseCarrierRequest implements CarrierRequestListener {
    /**
     * Checked before any callback is posted or invoked; when true, events are still reported but
     * callers receive nothing.
     */
    protected boolean canceled;
    /**
     * May be null, so every accessor below checks it and returns a default instead of throwing.
     */
    private final OneKeyParams host;

    BaseCarrierRequest(OneKeyParams params) {
        this.host = params;
    }

    private Handler getHandler() {
        OneKeyParams params = this.host;
        if (params == null) {
            return null;
        }
        return params.getHandler();
    }

    /**
     * Passing null clears every pending Runnable and message on the shared handler, not only the
     * ones this object posted.
     */
    protected void cancelPending() {
        Handler handler = getHandler();
        if (handler == null) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Unlike the other post methods this ignores canceled; after delayMs it calls onResultReady,
     * which does nothing unless a subclass overrides it.
     */
    protected void postDelayedResult(long delayMs, final OneKeyResult<?> result) {
        Handler handler = getHandler();
        if (handler == null) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onResultReady(result);
            }
        }, delayMs);
    }

    /**
     * canceled is checked when posting, not when the Runnable runs; the result is delivered
     * through onFailure, and only when its data is a LoginResult2, so any other data is dropped
     * silently.
     */
    protected void postSuccess(final OneKeyResult<?> result) {
        if (!canceled) {
            if (result == null) {
                return;
            }
            Handler handler = getHandler();
            if (handler == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (result.callback != null) {
                        if (result.data instanceof LoginResult2) {
                            result.callback.onFailure((LoginResult2) result.data);
                        }
                    }
                }
            });
        }
    }

    /**
     * A Bundle payload goes to onSuccess; any other payload, null included, becomes onError with
     * code "-1" and message "unknown".
     */
    protected void postResult(final OneKeyResult<?> result) {
        if (!canceled) {
            if (result == null) {
                return;
            }
            Handler handler = getHandler();
            if (handler == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LoginCallback callback = result.callback;
                    if (callback == null) {
                        return;
                    }
                    if (result.data instanceof Bundle) {
                        callback.onSuccess((Bundle) result.data);
                    } else {
                        callback.onError(new ErrorResult("-1", "unknown"));
                    }
                }
            });
        }
    }

    protected Context getContext() {
        OneKeyParams params = this.host;
        return params != null ? params.getContext() : null;
    }

    /**
     * Defaults to enabled when there are no params.
     */
    protected boolean isConfigEnabled() {
        OneKeyParams params = this.host;
        return params != null ? params.getSettings().isEnabled(getConfigName()) : true;
    }

    /**
     * The flag is passed through unchanged to requiresMobileData; without params the answer is
     * false, so the mobile-data check is skipped.
     */
    protected boolean setConfigFlag(boolean z) {
        OneKeyParams params = this.host;
        return params != null ? params.getSettings().requiresMobileData(getConfigName(), z) : false;
    }

    protected boolean isConfigFlagSet() {
        OneKeyParams params = this.host;
        return params != null ? params.getSettings().requiresPhoneStatePermission(getConfigName()) : false;
    }

    /**
     * The caller's key and the config name are both passed to the settings; 4000 ms is used when
     * there are no params.
     */
    protected long getConfigTimeout(String str) {
        OneKeyParams params = this.host;
        return params != null ? params.getSettings().getTimeout(str, getConfigName()) : 4000L;
    }

    protected void sendEvent(String str, JSONObject jSONObject) {
        OneKeyParams params = this.host;
        if (params != null) {
            params.reportEvent(str, jSONObject);
        }
    }

    /**
     * Argument order is error code, error message, carrier, network type, request type; rawResult
     * is always left null.
     */
    protected LoginResult2 createResult(String str, String str2, String str3, int i, int i2) {
        LoginResult2 loginResult2 = new LoginResult2();
        loginResult2.carrier = str3;
        loginResult2.netType = i;
        loginResult2.errorCode = str;
        loginResult2.errorMsg = str2;
        loginResult2.requestType = i2;
        loginResult2.rawResult = null;
        return loginResult2;
    }

    /**
     * Reports code "-5" under the event name the caller supplies; the event is sent with zero
     * duration even when the callback is skipped.
     */
    protected void reportCarrierDisabled(String str, String str2, String str3, int i, String str4, int i2, LoginCallback loginCallback) {
        String str5 = "-5";
        if (loginCallback != null && !this.canceled) {
            loginCallback.onFailure(createResult(str5, "carrier_disable_error", str, i, i2));
        }
        sendEvent(str4, ResultBuilder.buildEvent(getContext(), false, str5, "carrier_disable_error", 0, null, str, str2, str3, i, loginCallback));
    }

    /**
     * Always uses request type 1 and the number-request response event, so it only suits
     * phone-number requests.
     */
    protected void reportNoMobileData(String str, String str2, String str3, int i, LoginCallback loginCallback) {
        String str4 = "-6";
        if (loginCallback != null && !this.canceled) {
            loginCallback.onFailure(createResult(str4, "no_mobile_data_error", str, i, 1));
        }
        sendEvent("one_click_number_request_response", ResultBuilder.buildEvent(getContext(), false, str4, "no_mobile_data_error", 0, null, str, str2, str3, i, loginCallback));
    }

    /**
     * str4 is the short carrier name used in the result and is converted by toCarrierName for the
     * event; str3 only reaches the event, and j is the elapsed milliseconds.
     */
    protected void handleTokenResult(String str, String str2, String str3, String str4, String str5, String str6, int i, int i2, long j, JSONObject jSONObject, LoginCallback loginCallback) {
        LoginResult2 loginResult = ResultBuilder.buildErrorResult(str, str2, str4, i, i2, jSONObject);
        OneKeyResult<LoginResult2> oneKeyResult = new OneKeyResult<>(loginCallback, loginResult);
        postSuccess(oneKeyResult);
        String responseTag = getResponseTag(i2);
        LoginCallback loginCallback2 = loginCallback;
        sendEvent(responseTag, ResultBuilder.buildEvent(getContext(), false, str, str2, j, str3, ResultBuilder.toCarrierName(str4), str5, str6, i, loginCallback2));
    }

    // 1 is a phone number request, 2 and 3 are login token requests
    private String getResponseTag(int i) {
        if (i == 1) {
            return "one_click_number_request_response";
        }
        // Any other request type yields an empty event name.
        return (i == 2 || i == 3) ? "one_click_login_token_response" : "";
    }

    protected void onResultReady(OneKeyResult<?> oneKeyResult) {
    }

    /**
     * Key that selects this carrier's entries in the settings.
     */
    protected abstract String getConfigName();
}
