// Stand-in for the Douyin open SDK (com.bytedance.sdk.open.douyin): plain; it reads the response extras an intent carries ("douyin_resp_type" share or auth, "douyin_error_code", "douyin_error_msg", "douyin_sub_error_code", "douyin_extras") and talks to no app.
package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public final class DouYinOpenApiFactory {
    private DouYinOpenApiFactory() {
    }

    /**
     * This stub ignores the activity and only reads intent extras, unlike the SDK, whose API uses
     * the activity to open Douyin for authorization and sharing.
     */
    public static DouYinOpenApi create(Activity activity) {
        return (intent, handler) -> {
            String type = intent == null ? null : intent.getStringExtra("douyin_resp_type");
            BaseResp resp;
            if ("share".equals(type)) {
                Share.Response share = new Share.Response();
                share.subErrorCode = intent.getIntExtra("douyin_sub_error_code", 0);
                resp = share;
            } else if ("auth".equals(type)) {
                Authorization.Response auth = new Authorization.Response();
                auth.authCode = intent.getStringExtra("douyin_auth_code");
                resp = auth;
            } else {
                if (handler != null) {
                    handler.onErrorIntent(intent);
                }
                return false;
            }
            resp.errorCode = intent.getIntExtra("douyin_error_code", 0);
            resp.errorMsg = intent.getStringExtra("douyin_error_msg");
            resp.extras = intent.getBundleExtra("douyin_extras");
            if (handler != null) {
                handler.onResp(resp);
            }
            return true;
        };
    }
}
