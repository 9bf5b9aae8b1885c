/*
 * Runs China Telecom one-click requests for a phone number or a login token through the CtAuth
 * SDK, which the constructor initializes with the app id and secret from TelecomConfig. Both
 * public requests first check that the carrier is enabled, then call requestOperator.
 * requestOperator logs a send event and calls CtAuth.requestPreLogin with the configured timeout.
 * Its listener either stores a TelecomSession in OneKeyManager.TokenStore and posts the matching
 * bundle, or passes the failure to handleTokenResult. The number request also needs active mobile
 * data on the SIM slot whenever setConfigFlag(true) returns true.
 */
package com.bytedance.sdk.account.platform.onekey.operator;

import android.os.Bundle;
import android.text.TextUtils;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.CtSetting;
import cn.com.chinatelecom.account.api.ResultListener;
import cn.com.chinatelecom.account.api.TraceLogger;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.bytedance.sdk.account.platform.api.LoginCallback;
import com.bytedance.sdk.account.platform.onekey.NetworkTypeHelper;
import com.bytedance.sdk.account.platform.onekey.OneKeyManager;
import com.bytedance.sdk.account.platform.onekey.OneKeyResult;
import com.bytedance.sdk.account.platform.onekey.ResultBuilder;
import com.bytedance.sdk.account.platform.onekey.config.TelecomConfig;

import org.json.JSONObject;

public class TelecomOneKey extends BaseCarrierRequest {
    public final TelecomConfig config;

    /**
     * A null config throws here, since debug, appId and appSecret are read from it; in debug mode
     * CtAuth gets a TraceLogger whose three methods discard every message, otherwise it gets null.
     */
    public TelecomOneKey(OneKeyParams params, TelecomConfig config) {
        super(params);
        // Each MethodCollector.i id is closed by MethodCollector.o with the same id on every exit
        // path; keep the pair matched when adding a return.
        MethodCollector.i(39470);
        this.config = config;
        if (config.debug)
            CtAuth.getInstance().init(getContext(), config.appId, config.appSecret, new TraceLogger() {
                @Override
                public void debug(String s, String s1) {

                }

                @Override
                public void info(String s, String s1) {

                }

                @Override
                public void warn(String s, String s1, Throwable throwable) {

                }
            });
        else
            CtAuth.getInstance().init(getContext(), config.appId, config.appSecret, null);
        MethodCollector.o(39470);
    }

    @Override
    public void requestNumber(final String mobile, final String extra, int simSlot, boolean sceneChange, final LoginCallback callback) {
        MethodCollector.i(39557);
        if (!isConfigEnabled()) {
            reportCarrierDisabled("telecom", mobile, extra, simSlot, "one_click_number_request_response", 1, callback);
            MethodCollector.o(39557);
            return;
        }
        boolean isMobileDataActive = NetworkTypeHelper.isMobileDataActive(simSlot);
        boolean isCarrierOT = setConfigFlag(true);
        if (isCarrierOT && !isMobileDataActive) {
            reportNoMobileData("telecom", mobile, extra, simSlot, callback);
            MethodCollector.o(39557);
        } else {
            requestOperator("one_click_number_request_response", mobile, extra, simSlot, callback);
            MethodCollector.o(39557);
        }

    }

    @Override
    public void requestLoginToken(int simSlot, LoginCallback callback) {
        MethodCollector.i(39637);
        if (!isConfigEnabled()) {
            reportCarrierDisabled("telecom", null, null, simSlot, "one_click_login_token_response", 2, callback);
            MethodCollector.o(39637);
            return;
        }
        requestOperator("one_click_login_token_response", null, null, simSlot, callback);
        MethodCollector.o(39637);
    }


    /**
     * Reuses the TelecomSession stored in TokenStore under the key from
     * NetworkTypeHelper.getNetworkType, so a new response overwrites its fields; if that key holds
     * another CarrierInfo type or nothing, a fresh session is created for it.
     */
    protected TelecomSession getHandler() {
        int simSlot = NetworkTypeHelper.getNetworkType(getContext());
        CarrierInfo handler = OneKeyManager.TokenStore.get(simSlot);
        if (handler instanceof TelecomSession) {
            return (TelecomSession) handler;
        }
        return new TelecomSession(simSlot);
    }

    @Override
    protected String getConfigName() {
        return "ct_config";
    }

    /**
     * eventType drives every branch. "one_click_number_request_response" means request type 1 and
     * a number bundle, and "one_click_validate_token_response" means a validate bundle. Any other
     * value means a token bundle, and every failure except the number request is reported as type
     * 2.
     */
    private void requestOperator(final String eventType, final String mobile, final String extra, final int simSlot, final LoginCallback callback) {
        if (config == null) {
            if (callback != null) {
                if (eventType.equals("one_click_number_request_response")) {
                    callback.onResult(ResultBuilder.buildErrorResult("-3", "sdk_init_error", "telecom", simSlot, 1, null));
                } else {
                    callback.onResult(ResultBuilder.buildErrorResult("-3", "sdk_init_error", "telecom", simSlot, 2, null));
                }
            }

            sendEvent(eventType,
                    ResultBuilder.buildEvent(getContext(), false,
                            "-3", "sdk_init_error", 0, null, "china_telecom", mobile, extra, simSlot, callback));
            return;
        }
        if (eventType.equals("one_click_number_request_response")) {
            sendEvent("one_click_number_request_send",
                    ResultBuilder.buildSendEvent(getContext(), "china_telecom", mobile, extra, simSlot, callback));
        } else if (eventType.equals("one_click_validate_token_response")) {
            sendEvent("one_click_validate_token_send",
                    ResultBuilder.buildSendEvent(getContext(), "china_telecom", mobile, extra, simSlot, callback));
        } else {
            sendEvent("one_click_login_token_send",
                    ResultBuilder.buildSendEvent(getContext(), "china_telecom", mobile, extra, simSlot, callback));
        }

        // The timeout is narrowed to int and used for all three CtSetting arguments. startTime is
        // taken before the call so the listener and the catch can both measure elapsed
        // milliseconds.
        int configTimeOut = (int) getConfigTimeout(mobile);
        final long startTime = System.currentTimeMillis();
        try {
            CtAuth.getInstance().requestPreLogin(new CtSetting(configTimeOut, configTimeOut, configTimeOut), new ResultListener() {
                @Override
                public void onResult(String result) {
                    final long costTime = System.currentTimeMillis() - startTime;
                    JSONObject jsonObject = null;
                    // These defaults are reported when the result cannot be parsed, with code "-1"
                    // and message "unknown"; an empty result reports "invalid_response" instead.
                    String resultValue = "-1";
                    String resultMessage = "unknown";
                    String reqId = "";
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            jsonObject = new JSONObject(result);
                            // Success needs result 0 and a data object with a "number" key. Result
                            // 0 without a number falls through and is reported as a failure with
                            // code "0".
                            if (jsonObject.optInt("result") == 0) {
                                // If data is present but is not a JSONObject, the cast throws and
                                // the catch below logs it. The defaults "-1" and "unknown" are
                                // then reported along with the parsed jsonObject.
                                JSONObject data = (JSONObject) jsonObject.opt("data");

                                if (data != null && data.has("number")) {
                                    String number = data.optString("number");
                                    String accessCode = data.optString("accessCode");
                                    int expired = data.optInt("expiredTime");

                                    TelecomSession handler = getHandler();
                                    handler.number = number;
                                    handler.accessCode = accessCode;
                                    // expiredTime is in seconds from now: 3600 gives an expiry
                                    // 3,600,000 ms after the current time. The 1000L keeps the
                                    // product in long, so large values don't overflow int.
                                    handler.expiresAt = System.currentTimeMillis() + expired * 1000L;
                                    handler.rawResponse = jsonObject.toString();
                                    OneKeyManager.TokenStore.put(handler);

                                    Bundle bundle;
                                    if (eventType.equals("one_click_number_request_response")) {
                                        bundle = handler.numberBundle();
                                    } else if (eventType.equals("one_click_validate_token_response")) {
                                        bundle = handler.validateBundle();
                                    } else {
                                        bundle = handler.tokenBundle();
                                    }
                                    // The success event carries the measured costTime and no error
                                    // code. The return skips the failure reporting below.
                                    postResult(new OneKeyResult(callback, bundle));
                                    sendEvent(eventType,
                                            ResultBuilder.buildEvent(getContext(), true,
                                                    null, null, costTime, null, "china_telecom", mobile, extra, simSlot, callback));
                                    return;
                                }
                            }
                            resultValue = String.valueOf(jsonObject.optInt("result"));
                            resultMessage = jsonObject.optString("msg");
                            reqId = jsonObject.optString("reqId");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        resultMessage = "invalid_response";
                    }


                    // The failure label passed here is "telecom_v2", while the other error results
                    // use "telecom" and the events use "china_telecom".
                    if ("one_click_number_request_response".equals(eventType)) {
                        handleTokenResult(resultValue, resultMessage, reqId,
                                "telecom_v2", mobile, extra, simSlot, 1, System.currentTimeMillis() - startTime,
                                jsonObject, callback);
                    } else {
                        handleTokenResult(resultValue, resultMessage, reqId,
                                "telecom_v2", mobile, extra, simSlot, 2, System.currentTimeMillis() - startTime,
                                jsonObject, callback);
                    }

                }
            });
        } catch (Exception e) {
            // Exceptions thrown synchronously by getInstance or requestPreLogin are reported with
            // code "-1", the exception message, and a null reqId and JSON.
            e.printStackTrace();
            if ("one_click_number_request_response".equals(eventType)) {
                handleTokenResult("-1", e.getMessage(), null,
                        "telecom_v2", mobile, extra, simSlot, 1, System.currentTimeMillis() - startTime,
                        null, callback);
            } else {
                handleTokenResult("-1", e.getMessage(), null,
                        "telecom_v2", mobile, extra, simSlot, 2, System.currentTimeMillis() - startTime,
                        null, callback);
            }
        }
    }
}
