/*
 * Runs phone-number and login-token requests through the China Mobile AuthnHelper SDK. Before
 * calling the SDK, each request checks for a config, the enabled setting, mobile data (number
 * requests only) and, when required, READ_PHONE_STATE, and reports a distinct error code and event
 * for each failure. Once those checks pass, it sends a "send" event, sets the SDK timeout and
 * passes a TokenListener to the SDK. A successful response updates the cached TokenInfo for the
 * current network type and posts a Bundle through postResult. Failures and thrown exceptions go
 * through handleTokenResult, with the elapsed time since the request started.
 */
package com.bytedance.sdk.account.platform.onekey.operator;

import android.os.Bundle;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.bytedance.sdk.account.platform.auth.LoginCallback;
import com.bytedance.sdk.account.platform.onekey.NetworkTypeHelper;
import com.bytedance.sdk.account.platform.onekey.OneKeyManager;
import com.bytedance.sdk.account.platform.onekey.OneKeyResult;
import com.bytedance.sdk.account.platform.onekey.PermissionChecks;
import com.bytedance.sdk.account.platform.onekey.ResultBuilder;
import com.bytedance.sdk.account.platform.onekey.config.CarrierConfig;
import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;

import org.json.JSONObject;

public class ChinaMobileRequest extends BaseCarrierRequest {
    /**
     * Taken from the SDK's getInstance with the params' context, so params must be non-null here
     * even though the base class tolerates null.
     */
    private final AuthnHelper authnHelper;
    /**
     * When null, both requests fail with code "-3" and "sdk_init_error".
     */
    public final CarrierConfig config;

    public ChinaMobileRequest(OneKeyParams params, CarrierConfig config2) {
        super(params);
        MethodCollector.i(39462);
        this.config = config2;
        this.authnHelper = AuthnHelper.getInstance(params.getContext());
        MethodCollector.o(39462);
    }

    @Override
    public void requestPhoneNumber(final String appId, final String appKey, final int netType, boolean requestCarrier, final LoginCallback callback) {
        MethodCollector.i(39541);
        // The config is checked first here; this "-3" failure calls the callback directly, without
        // posting and without checking canceled.
        if (this.config == null) {
            if (callback != null) {
                callback.onFailure(ResultBuilder.buildErrorResult("-3", "sdk_init_error", "mobile", netType, 1, null));
            }
            sendEvent("one_click_number_request_response", ResultBuilder.buildEvent(getContext(), false, "-3", "sdk_init_error", 0, null, "china_mobile", appId, appKey, netType, callback));
            MethodCollector.o(39541);
            return;
        }
        String str = appId;
        String str2 = appKey;
        int i = netType;
        LoginCallback loginCallback = callback;
        if (!isConfigEnabled()) {
            reportCarrierDisabled("mobile", str, str2, i, "one_click_number_request_response", 1, loginCallback);
            MethodCollector.o(39541);
            return;
        }
        // Fails only when the settings require mobile data and the network type is not mobile;
        // with the setting off, any network type passes.
        boolean carrierAllowed = NetworkTypeHelper.isMobileNetwork(i);
        if (setConfigFlag(false) && !carrierAllowed) {
            reportNoMobileData("mobile", str, str2, i, loginCallback);
            MethodCollector.o(39541);
        } else if (!isConfigFlagSet() || PermissionChecks.hasPermission(getContext(), "android.permission.READ_PHONE_STATE")) {
            sendEvent("one_click_number_request_send", ResultBuilder.buildRequestEvent(getContext(), "china_mobile", str, str2, i, loginCallback));
            final long startTime = System.currentTimeMillis();
            try {
                // The timeout is looked up with appId as its key, while the SDK call itself uses
                // the config's appId and appKey, not the method arguments.
                this.authnHelper.setOverTime(getConfigTimeout(appId));
                this.authnHelper.getPhoneInfo(this.config.appId, this.config.appKey, new TokenListener() {
                    @Override
                    public void onGetTokenComplete(JSONObject jSONObject) {
                        String str;
                        String str2;
                        long endTime = System.currentTimeMillis() - startTime;
                        if (jSONObject == null) {
                            str2 = "-1";
                            str = "invalid_response";
                        } else if (jSONObject.has("securityphone")) {
                            String optString = jSONObject.optString("securityphone");
                            int optInt = jSONObject.optInt("scripExpiresIn");
                            TokenInfo tokenInfo = getTokenInfo();
                            tokenInfo.securityPhone = optString;
                            // scripExpiresIn is in seconds, so 3600 gives now + 3,600,000 ms; a
                            // missing field reads as 0 and the entry expires immediately.
                            tokenInfo.expireTime = System.currentTimeMillis() + (((long) optInt) * 1000);
                            tokenInfo.rawResult = jSONObject.toString();
                            OneKeyManager.tokenCache.save(tokenInfo);
                            // toBundle supplies the payload, which postResult sends to onSuccess.
                            postResult(new OneKeyResult(callback, tokenInfo.toBundle()));
                            sendEvent("one_click_number_request_response", ResultBuilder.buildEvent(getContext(), true, null, null, endTime, null, "china_mobile", appId, appKey, netType, callback));
                            return;
                        } else {
                            // optString yields "" for a missing field, so the failure may carry an
                            // empty code or description.
                            str2 = jSONObject.optString("resultCode");
                            str = jSONObject.optString("resultDesc");
                        }
                        handleTokenResult(str2, str, null, "mobile", appId, appKey, netType, 1, System.currentTimeMillis() - startTime, jSONObject, callback);
                    }
                });
            } catch (Exception e) {
                // Catches failures from setOverTime or the SDK call itself; these are reported
                // with code "-1", the exception message and no JSON.
                e.printStackTrace();
                String str3 = "-1";
                handleTokenResult(str3, e.getMessage(), null, "mobile", appId, appKey, netType, 1, System.currentTimeMillis() - startTime, null, callback);
            }
            MethodCollector.o(39541);
        } else {
            // Permission failures use code "-7" through the local reporter.
            reportNoPhoneStatePermission(appId, appKey, netType, "one_click_number_request_response", 1, callback);
            MethodCollector.o(39541);
        }
    }

    @Override
    public void requestLoginToken(final int netType, final LoginCallback callback) {
        MethodCollector.i(39622);
        // The checks run in a different order here: enabled setting, then permission, then config,
        // and there is no mobile-data check.
        if (!isConfigEnabled()) {
            reportCarrierDisabled("mobile", null, null, netType, "one_click_login_token_response", 2, callback);
            MethodCollector.o(39622);
            return;
        }
        if (!isConfigFlagSet() || PermissionChecks.hasPermission(getContext(), "android.permission.READ_PHONE_STATE")) {
            // A missing config is only detected after the permission check has passed.
            if (this.config == null) {
                if (callback != null) {
                    callback.onFailure(ResultBuilder.buildErrorResult("-3", "sdk_init_error", "mobile", netType, 2, null));
                }
                sendEvent("one_click_login_token_response", ResultBuilder.buildEvent(getContext(), false, "-3", "sdk_init_error", 0, null, "china_mobile", null, null, netType, callback));
                MethodCollector.o(39622);
                return;
            }
            sendEvent("one_click_login_token_send", ResultBuilder.buildRequestEvent(getContext(), "china_mobile", null, null, netType, callback));
            final long startTime = System.currentTimeMillis();
            try {
                this.authnHelper.setOverTime(getConfigTimeout(null));
                this.authnHelper.loginAuth(this.config.appId, this.config.appKey, new TokenListener() {
                    @Override
                    public void onGetTokenComplete(JSONObject jSONObject) {
                        String str;
                        String str2;
                        String str4;
                        String str5;
                        long endTime = System.currentTimeMillis() - startTime;
                        if (jSONObject == null) {
                            str2 = "-1";
                            str = "invalid_response";
                        } else if ("103000".equals(jSONObject.optString("resultCode"))) {
                            // "103000" is the carrier SDK's success code
                            if (jSONObject.has("token")) {
                                // The Bundle is built field by field; expires_time comes from
                                // tokenExpiresIn, for example 600 gives now + 600,000 ms, while
                                // the cached expireTime below uses scripExpiresIn.
                                String optString = jSONObject.optString("securityphone");
                                String optString2 = jSONObject.optString("token");
                                String optString3 = jSONObject.optString("authType");
                                String optString4 = jSONObject.optString("openId");
                                String optString5 = jSONObject.optString("authTypeDes");
                                int optInt = jSONObject.optInt("scripExpiresIn");
                                int optInt2 = jSONObject.optInt("tokenExpiresIn");
                                Bundle bundle = new Bundle();
                                bundle.putString("security_phone", optString);
                                bundle.putString("access_token", optString2);
                                bundle.putString("net_type", "mobile");
                                bundle.putString("carrier_from", "mobile");
                                bundle.putString("openId", optString4);
                                bundle.putString("authType", optString3);
                                bundle.putString("authTypeDes", optString5);
                                bundle.putString("scripExpiresIn", String.valueOf(optInt));
                                bundle.putString("expires_in", String.valueOf(optInt2));
                                bundle.putString("expires_time", String.valueOf(System.currentTimeMillis() + (((long) optInt2) * 1000)));
                                bundle.putString("raw_result", jSONObject.toString());
                                // Records the configured carrier app id, not a value from the
                                // response.
                                bundle.putString("carrier_app_id", config.appId);
                                TokenInfo tokenInfo = getTokenInfo();
                                tokenInfo.securityPhone = optString;
                                tokenInfo.expireTime = System.currentTimeMillis() + (((long) optInt) * 1000);
                                // Only securityPhone and expireTime are updated in the cache here;
                                // the token itself is not stored.
                                OneKeyManager.tokenCache.save(tokenInfo);
                                postResult(new OneKeyResult(callback, bundle));
                                sendEvent("one_click_login_token_response", ResultBuilder.buildEvent(getContext(), true, null, null, endTime, null, "china_mobile", null, null, netType, callback));
                                return;
                            }
                            // Success code but no token counts as "invalid_response"; any other
                            // code is reported as "unknown" with the response's resultCode.
                            str2 = jSONObject.optString("resultCode");
                            str = "invalid_response";
                        } else {
                            str2 = jSONObject.optString("resultCode");
                            str = "unknown";
                        }
                        str4 = "mobile";
                        str5 = null;
                        // Login-token failures carry no app id or key, so null is passed for the
                        // event-only arguments.
                        handleTokenResult(str2, str, str5, str4, str5, str5, netType, 2, System.currentTimeMillis() - startTime, jSONObject, callback);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                String str = "-1";
                handleTokenResult(str, e.getMessage(), null, "mobile", null, null, netType, 2, System.currentTimeMillis() - startTime, null, callback);
            }
            MethodCollector.o(39622);
            return;
        }
        reportNoPhoneStatePermission(null, null, netType, "one_click_login_token_response", 2, callback);
        MethodCollector.o(39622);
    }

    // Reuses the cached token info for the current network type if there is one
    protected TokenInfo getTokenInfo() {
        // The network type is read again at response time, so the cache entry follows the current
        // network, not the one the request started on.
        int netType = NetworkTypeHelper.getNetworkType(getContext());
        BitmapResult cached = OneKeyManager.tokenCache.get(netType);
        // A missing entry, or one that is not a TokenInfo, yields a fresh TokenInfo for this
        // network type.
        if (!(cached instanceof TokenInfo)) {
            return new TokenInfo(netType);
        }
        return (TokenInfo) cached;
    }

    /**
     * Uses code "-7"; the result names the carrier "mobile" while the event names it
     * "china_mobile", and the callback is skipped if canceled.
     */
    private void reportNoPhoneStatePermission(String str, String str2, int i, String str3, int i2, LoginCallback loginCallback) {
        if (loginCallback != null && !this.canceled) {
            loginCallback.onFailure(createResult("-7", "no_read_phone_state_permission_error", "mobile", i, i2));
        }
        sendEvent(str3, ResultBuilder.buildEvent(getContext(), false, "-7", "no_read_phone_state_permission_error", 0, null, "china_mobile", str, str2, i, loginCallback));
    }

    @Override
    protected String getConfigName() {
        // Settings key for China Mobile.
        return "cm_config";
    }
}
