// Stand-in for the Douyin open SDK (com.bytedance.sdk.open.aweme.share): a share request and its response.
package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public final class Share {
    private Share() {
    }

    public static class MediaContent {
        public int type;
    }

    public static class Request extends BaseReq {
        public MediaContent mMediaContent = new MediaContent();
    }

    public static class Response extends BaseResp {
        public int subErrorCode;
    }
}
