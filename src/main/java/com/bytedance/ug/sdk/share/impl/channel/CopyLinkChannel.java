/*
 * Copies a share token to the clipboard, or the link when there is no token, and records the
 * copied text in client storage. It reports the outcome through ShareErrorUtils and ShareEvent.
 * The token takes priority over the link, and copyUrl takes priority over targetUrl.
 */
package com.bytedance.ug.sdk.share.impl.channel;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.entity.ShareEvent;
import com.bytedance.ug.sdk.share.impl.util.ClientStorage;
import com.bytedance.ug.sdk.share.impl.util.ClipboardUtils;
import com.bytedance.ug.sdk.share.impl.util.ShareErrorUtils;
import com.bytedance.ug.sdk.share.impl.util.ShareLogger;

class CopyLinkChannel extends BaseShareChannel {

    public CopyLinkChannel(Context context){
        super(context);
    }

    @Override
    public boolean isSupported(ShareContent content) {
        // Stored before the null checks because copyToken sends its event with this.content rather
        // than its parameter, so both must be the same object.
        this.content = content;
        if (context == null || content == null){
            return false;
        }

        String link;//内部将以link和token的逻辑进行处理。
        if (TextUtils.isEmpty(content.copyUrl)) {
            link = content.targetUrl;
        }else{
            link = content.copyUrl;
        }

        String token = "";
        if (content.tokenInfo != null) {
            token = content.tokenInfo.token;
        }

        ShareLogger.debug("CopyTokenLinkShare", "doShare copy url = " + link + " , token = " + token);
        if (!TextUtils.isEmpty(token)) {
            copyToken(content, token);
        } else if (!TextUtils.isEmpty(link)) {
            // 复制链接到剪切板
            copyToken(content, link);
        } else {
            ShareErrorUtils.showError(context.getApplicationContext(), content, 214, 2131886680);
            ShareEvent.send(10002, content);
            ShareLogger.info("CopyTokenLinkShare", "copy url failed: copy url = " + link + " , token = " + token);
        }
        // Returns true whenever context and content are present, even when nothing was copied;
        // that case is reported only through the error message and event above.
        return true;
    }

    /**
     * Used for both the token and the plain link, whatever the parameter is named.
     */
    private void copyToken(ShareContent content, String link) {
        ClipboardUtils.copyToClipboard(context, "", link);
        ClientStorage.getInstance().put("user_copy_content", link);
        ShareErrorUtils.showError(context.getApplicationContext(), content, 213, 2131886681);
        ShareEvent.send(10000, this.content);
        ShareLogger.info("CopyTokenLinkShare", "copy token success: token = " + link);
    }
}
