/*
 * Answers every request for an operator with no one-click support by failing at once. Each public
 * method gives the callback a LoginResult with code -2 and "not support operator", then
 * deliverError logs the matching response event with zero cost. operator is copied into both the
 * result and the event.
 */
package com.bytedance.sdk.account.platform.onekey.operator;

import com.bytedance.sdk.account.platform.api.LoginCallback;
import com.bytedance.sdk.account.platform.api.LoginResult;
import com.bytedance.sdk.account.platform.onekey.ResultBuilder;

public class UnsupportedOneKey extends BaseCarrierRequest {
    /**
     * This class never assigns it, so it stays null unless a caller sets it before a request.
     */
    public String operator;

    public UnsupportedOneKey(OneKeyParams params) {
        super(params);
    }

    @Override
    public void requestNumber(String mobile, String extra, int simSlot, boolean sceneChange, LoginCallback callback) {
        if (callback != null) {
            LoginResult result = new LoginResult();
            result.operator = operator;
            result.simSlot = simSlot;
            result.requestType = 1;
            result.errorCode = "-2";
            result.errorMessage = "not support operator";
            callback.onResult(result);
        }
        // The event is logged even when callback is null.
        deliverError("one_click_number_request_response", mobile, extra, simSlot, callback);
    }

    @Override
    public void requestLoginToken(int simSlot, LoginCallback callback) {
        if (callback != null) {
            LoginResult result = new LoginResult();
            result.operator = operator;
            result.requestType = 2;
            result.errorCode = "-2";
            result.errorMessage = "not support operator";
            callback.onResult(result);
        }
        // The login-token result leaves simSlot unset, while the event still carries it. Mobile
        // and extra are logged as empty strings.
        deliverError("one_click_login_token_response", "", "", simSlot, callback);
    }

    private void deliverError(final String eventType, String mobile, String extra, final int simSlot, final LoginCallback callback) {
        sendEvent(eventType,
                ResultBuilder.buildEvent(getContext(), false,
                        "-2", "not support operator", 0, null, operator, mobile, extra, simSlot, callback));

    }

    @Override
    protected String getConfigName() {
        return null;
    }
}
