/*
 * Requests share content for a panel and resource and reports the parsed result on the main
 * thread. The URL comes from ShareManager for the panel, or a default endpoint, and UrlHelper
 * processes it before DialogFactory posts the JSON body. The reply is parsed into
 * GetShareInfoResponse with Gson. Success needs status 0 and a non-null share info list.
 */
package com.bytedance.ug.sdk.share.impl.network.task;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.ug.sdk.share.impl.config.DialogFactory;
import com.bytedance.ug.sdk.share.impl.manager.ShareManager;
import com.bytedance.ug.sdk.share.impl.network.helper.UrlHelper;
import com.bytedance.ug.sdk.share.impl.network.model.GetShareInfoResponse;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;

/**
 * 动态更新分享内容
 */

public class ShareInfoTask implements Runnable {
    /**
     * Called on the main thread; onError receives the server status and tips, or -1 with the
     * exception text.
     */
    public interface ShareInfoCallback {
        void onSuccess(GetShareInfoResponse response);

        void onError(int errorCode, String errorMsg);
    }

    public ShareInfoCallback callback;
    private String panelId;
    private String resourceId;
    /**
     * Optional; sent as a string under "data", not as a nested object.
     */
    private JSONObject extraData;

    public ShareInfoTask(String panelId, String resourceId, JSONObject extraData, ShareInfoCallback callback) {
        this.callback = callback;
        this.panelId = panelId;
        this.resourceId = resourceId;
        this.extraData = extraData;
    }

    @Override
    public void run() {
        final Handler handler = new Handler(Looper.getMainLooper());
        try {
            // A panel-specific URL takes precedence; null or empty falls back to the default
            // endpoint.
            String url = ShareManager.getInstance().getShareInfoUrl(panelId);
            if (TextUtils.isEmpty(url)) {
                url = UrlHelper.getFullUrl("/share_strategy/v1/info/");
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("share_panel_id", panelId);
            jsonObject.put("resource_id", resourceId);
            JSONObject data = extraData;
            if (data != null) {
                // Sent as text, so {"a":1} arrives as the string "{\"a\":1}" inside the body.
                jsonObject.put("data", data.toString());
            }

            String result = null;
            url = UrlHelper.processRequestUrl(url);
            result = DialogFactory.getInstance().executePost(20 * 1024, url, jsonObject);

            final GetShareInfoResponse response = new GsonBuilder().create().fromJson(result, GetShareInfoResponse.class);
            // A null response becomes status -1 with tips "unknown", so the status check below
            // short-circuits before the response is touched and onError is called.
            final int status = null != response ? response.getStatus() : -1;
            final String tips = null != response ? response.getTips() : "unknown";

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        if (status == 0 && response.getShareInfoList() != null) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(status, tips);
                        }
                    }
                }
            });

        } catch (final Throwable throwable) {
            // Unlike the status path, the exception's toString is passed as the message.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(-1, throwable.toString());
                    }
                }
            });
            DialogFactory.getInstance().handleException(throwable);
        }
    }
}
