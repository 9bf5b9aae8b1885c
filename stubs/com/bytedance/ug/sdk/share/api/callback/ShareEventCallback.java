// Stand-in for the maker's share SDK (com.bytedance.ug.sdk.share.api.callback): hears the outcome of a share.
package com.bytedance.ug.sdk.share.api.callback;

import com.bytedance.ug.sdk.share.api.entity.ShareEvent;

public interface ShareEventCallback {
    void onShareResultEvent(ShareEvent result);

    class Adapter implements ShareEventCallback {
        @Override
        public void onShareResultEvent(ShareEvent result) {
        }
    }
}
