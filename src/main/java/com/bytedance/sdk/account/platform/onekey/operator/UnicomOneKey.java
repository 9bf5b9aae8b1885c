/*
 * Runs China Unicom one-click requests through UniAccountHelper.cuGetToken and races each request
 * against a timeout result posted with postDelayedResult. onResultReady sets busy when the timeout
 * result is delivered, so a later SDK answer is dropped. An SDK answer that arrives first, or a
 * synchronous exception, calls cancelPending before reporting. An answer with a fakeMobile field
 * is stored as a UnicomSession in OneKeyManager.TokenStore and posted as a bundle; any other
 * answer goes to handleTokenResult. busy and canceled are reset at the start of each public
 * request, so overlapping requests on one object share these flags.
 */
package com.bytedance.sdk.account.platform.onekey.operator;

import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.bytedance.sdk.account.platform.api.LoginCallback;
import com.bytedance.sdk.account.platform.api.LoginResult;
import com.bytedance.sdk.account.platform.onekey.NetworkTypeHelper;
import com.bytedance.sdk.account.platform.onekey.OneKeyManager;
import com.bytedance.sdk.account.platform.onekey.OneKeyResult;
import com.bytedance.sdk.account.platform.onekey.ResultBuilder;
import com.bytedance.sdk.account.platform.onekey.config.UnicomConfig;
import com.unicom.online.account.shield.ResultListener;
import com.unicom.online.account.shield.UniAccountHelper;

import org.json.JSONObject;

public class UnicomOneKey extends BaseCarrierRequest {
    private final UnicomConfig config;
    // Set once the timeout result has been delivered; later SDK answers are ignored
    public boolean busy;

    /**
     * Initializes the Unicom SDK with the app id; a null config throws here because appId is read
     * from it.
     */
    public UnicomOneKey(OneKeyParams params, UnicomConfig config) {
        super(params);
        MethodCollector.i(39473);
        this.config = config;
        UniAccountHelper.getInstance().init(getContext(), config.appId);
        MethodCollector.o(39473);
    }

    @Override
    public void requestNumber(final String mobile, final String extra, final int simSlot, boolean sceneChange, final LoginCallback callback) {
        MethodCollector.i(39563);
        // Clears the flags left by a previous request. Without this, a timeout from an earlier
        // call would leave busy true and every later SDK answer would be dropped.
        busy = false;
        canceled = false;
        // Order of checks: missing config (-3 sdk_init_error), then a disabled carrier, then no
        // mobile data when setConfigFlag(true) returns true. Each exits before any timeout is
        // scheduled.
        if (config == null) {
            if (callback != null) {
                callback.onResult(ResultBuilder.buildErrorResult("-3", "sdk_init_error",
                        "unicom", simSlot, 1, null));
            }

            sendEvent("one_click_number_request_response",
                    ResultBuilder.buildEvent(getContext(), false,
                            "-3", "sdk_init_error", 0, null, "china_unicom", mobile, extra, simSlot, callback));
            MethodCollector.o(39563);
            return;
        }
        if (!isConfigEnabled()) {
            reportCarrierDisabled("unicom", mobile, extra, simSlot, "one_click_number_request_response", 1, callback);
            MethodCollector.o(39563);
            return;
        }
        boolean isMobileDataActive = NetworkTypeHelper.isMobileDataActive(simSlot);
        boolean isCarrierOT = setConfigFlag(true);
        if (isCarrierOT && !isMobileDataActive) {
            reportNoMobileData("unicom", mobile, extra, simSlot, callback);
            MethodCollector.o(39563);
            return;
        }
        long configTimeOut = getConfigTimeout(mobile);
        PendingRequest request = new PendingRequest();
        request.mobile = mobile;
        request.extra = extra;
        // The timeout result uses request type 1. PendingRequest carries mobile and extra so
        // onResultReady can log them.
        request.result = ResultBuilder.buildErrorResult("-4", "cu_request_time_out",
                "unicom", simSlot, 1, null);
        // The timeout is armed before the send event and the SDK call, so it also covers time
        // spent there. For example, with a configured timeout of 5000 ms and no SDK answer by
        // then, the caller receives error -4 cu_request_time_out.
        postDelayedResult(configTimeOut, new OneKeyResult(callback, request));

        sendEvent("one_click_number_request_send",
                ResultBuilder.buildSendEvent(getContext(), "china_unicom", mobile, extra, simSlot, callback));


        // The same configured timeout, narrowed to int, is given to the SDK as its own time limit.
        requestToken("one_click_number_request_response", (int) configTimeOut, mobile, extra, simSlot, callback);
        MethodCollector.o(39563);
    }

    @Override
    public void requestLoginToken(final int simSlot, final LoginCallback callback) {
        MethodCollector.i(39617);
        busy = false;
        canceled = false;
        if (!isConfigEnabled()) {
            reportCarrierDisabled("unicom", null, null, simSlot, "one_click_login_token_response", 2, callback);
            MethodCollector.o(39617);
            return;
        }
        if (canceled) {
            MethodCollector.o(39617);
            return;
        }

        if (config == null) {
            if (callback != null) {
                callback.onResult(ResultBuilder.buildErrorResult("-3", "sdk_init_error",
                        "unicom", simSlot, 2, null));
            }
            sendEvent("one_click_login_token_response",
                    ResultBuilder.buildEvent(getContext(), false,
                            "-3", "sdk_init_error", 0, null, "china_unicom", null, null, simSlot, callback));
            MethodCollector.o(39617);
            return;
        }
        // Login-token requests carry no mobile, so getConfigTimeout gets null. Their timeout
        // result has request type 3 and is wrapped directly as a LoginResult rather than a
        // PendingRequest.
        long configTimeOut = getConfigTimeout((String) null);
        LoginResult timeoutResult = ResultBuilder.buildErrorResult("-4", "cu_request_time_out",
                "unicom", simSlot, 3, null);
        postDelayedResult(configTimeOut, new OneKeyResult(callback, timeoutResult));

        sendEvent("one_click_login_token_send",
                ResultBuilder.buildSendEvent(getContext(), "china_unicom", null, null, simSlot, callback));
        requestToken("one_click_login_token_response", (int) configTimeOut, null, null, simSlot, callback);
        MethodCollector.o(39617);
    }

    @Override
    public void onResultReady(OneKeyResult<?> info) {
        MethodCollector.i(39682);
        // Set before any check, so late SDK answers are ignored even when info or its callback is
        // null.
        busy = true;

        if (info != null && info.callback != null) {
            String mobile = null;
            String extra = null;
            LoginResult login = null;
            if (info.data instanceof PendingRequest) {
                login = ((PendingRequest) info.data).result;
                mobile = ((PendingRequest) info.data).mobile;
                extra = ((PendingRequest) info.data).extra;
            } else if (info.data instanceof LoginResult) {
                login = (LoginResult) info.data;
            }
            if (login != null) {
                info.callback.onResult(login);

                String eventType = (login.requestType == 1) ? "one_click_number_request_response" : "one_click_login_token_response";
                long configTimeOut = getConfigTimeout(mobile);
                sendEvent(eventType,
                        ResultBuilder.buildEvent(getContext(), false,
                                login.errorCode, login.errorMessage, configTimeOut,
                                null, "china_unicom", mobile, extra, login.simSlot, info.callback));
            }
        }
        MethodCollector.o(39682);
    }

    /**
     * Looks up the session under the key from NetworkTypeHelper.getNetworkType. It reuses a stored
     * UnicomSession, or creates a fresh one when that key holds another type or nothing.
     */
    protected UnicomSession getHandler() {
        int simSlot = NetworkTypeHelper.getNetworkType(getContext());
        CarrierInfo handler = OneKeyManager.TokenStore.get(simSlot);
        if (handler instanceof UnicomSession) {
            return (UnicomSession) handler;
        }
        return new UnicomSession(simSlot);
    }

    @Override
    protected String getConfigName() {
        return "cu_config";
    }

    /**
     * The listener may run after the timeout result. The busy check and the cancelPending call
     * decide which of the two reaches the caller.
     */
    private void requestToken(final String eventType, int time, final String mobile, final String extra, final int simSlot, final LoginCallback callback) {
        final long startTime = System.currentTimeMillis();
        try {
            UniAccountHelper.getInstance().cuGetToken(time, new ResultListener() {
                @Override
                public void onResult(String result) {
                    // Drops the answer once the timeout result has been delivered, so the caller
                    // never gets two results.
                    if (busy) return;

                    // Runs before parsing, so every answer past the busy check calls
                    // cancelPending, whether it succeeds or fails.
                    cancelPending();
                    long costTime = System.currentTimeMillis() - startTime;

                    JSONObject jsonObject = null;
                    // Code, message and seq default to empty strings, so an empty or unparsable
                    // result is reported with empty values.
                    String resultCode = "";
                    String resultMsg = "";
                    String reqId = "";
                    boolean isEmpty = TextUtils.isEmpty(result);
                    if (!isEmpty) {
                        try {
                            jsonObject = new JSONObject(result);
                            resultCode = jsonObject.optString("resultCode");
                            resultMsg = jsonObject.optString("resultMsg");
                            reqId = jsonObject.optString("seq");
                            JSONObject resultData = jsonObject.optJSONObject("resultData");
                            // Success depends only on resultData having fakeMobile; resultCode is
                            // not checked. exp is stored unchanged as expiresAt, and the raw
                            // response string is kept as rawResponse.
                            if (resultData != null && resultData.has("fakeMobile")) {
                                String number = resultData.optString("fakeMobile");
                                String accessCode = resultData.optString("accessCode");
                                long expired = resultData.optLong("exp");

                                UnicomSession handler = getHandler();
                                handler.number = number;
                                handler.rawResponse = result;
                                handler.accessCode = accessCode;
                                handler.expiresAt = expired;
                                OneKeyManager.TokenStore.put(handler);

                                Bundle bundle;
                                if (eventType.equals("one_click_number_request_response")) {
                                    bundle = handler.numberBundle();
                                } else if (eventType.equals("one_click_validate_token_response")) {
                                    bundle = handler.validateBundle();
                                } else {
                                    bundle = handler.tokenBundle();
                                }

                                postResult(new OneKeyResult(callback, bundle));
                                sendEvent(eventType,
                                        ResultBuilder.buildEvent(getContext(), true,
                                                null, null, costTime, null, "china_unicom", mobile, extra, simSlot, callback));
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Failure is reported as request type 1 for the number request and 2
                    // otherwise, with whatever fields were parsed before any exception. For
                    // example, invalid JSON leaves code, message and seq empty and jsonObject
                    // null.
                    if ("one_click_number_request_response".equals(eventType)) {
                        handleTokenResult(resultCode, resultMsg, reqId,
                                "unicom", mobile, extra, simSlot, 1, costTime,
                                jsonObject, callback);
                    } else {
                        handleTokenResult(resultCode, resultMsg, reqId,
                                "unicom", mobile, extra, simSlot, 2, costTime,
                                jsonObject, callback);
                    }

                }
            });

        } catch (Exception e) {
            // A synchronous failure of cuGetToken also calls cancelPending, then reports code "-1"
            // with the exception message.
            cancelPending();
            if ("one_click_number_request_response".equals(eventType)) {
                handleTokenResult("-1", e.getMessage(), null,
                        "unicom", mobile, extra, simSlot, 1, System.currentTimeMillis() - startTime,
                        null, callback);
            } else {
                handleTokenResult("-1", e.getMessage(), null,
                        "unicom", mobile, extra, simSlot, 2, System.currentTimeMillis() - startTime,
                        null, callback);
            }
        }
    }

    /**
     * Holds the prepared timeout LoginResult together with the request's inputs. Only
     * requestNumber builds one.
     */
    private static class PendingRequest {
        public LoginResult result;
        public String mobile;
        public String extra;
    }
}
