// Stand-in for the sign-in SDK (com.bytedance.sdk.account.platform.base): the Douyin entry activity's base; plain, it closes the page once a response is handled.
package com.bytedance.sdk.account.platform.base;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public class BaseDouYinEntryActivity extends Activity implements IApiEventHandler {
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        finish();
    }

    @Override
    public void onErrorIntent(Intent intent) {
        finish();
    }
}
