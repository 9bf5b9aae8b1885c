// Stand-in for the Douyin open SDK (com.bytedance.sdk.open.aweme.authorize.model): an authorization response.
package com.bytedance.sdk.open.aweme.authorize.model;

import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public final class Authorization {
    private Authorization() {
    }

    public static class Response extends BaseResp {
        public String authCode;
    }
}
