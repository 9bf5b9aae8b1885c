// Stand-in for the maker's share SDK (com.bytedance.ug.sdk.share.api.b): downloads a share's file.
package com.bytedance.ug.sdk.share.api.b;

import com.bytedance.ug.sdk.share.api.entity.ShareContent;

public interface d {
    /** Downloads url into filePath/fileName and reports to the callback. */
    void a(ShareContent shareContent, String fileName, String filePath, String url, com.bytedance.ug.sdk.share.api.a.g callback);

    /** Cancels that download. */
    void a(ShareContent shareContent, String fileName, String filePath, String url);
}
