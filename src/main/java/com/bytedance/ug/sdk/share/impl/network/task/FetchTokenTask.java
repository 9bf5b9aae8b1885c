/*
 * Queries the server for a token's details and hands the outcome to a callback on the main thread.
 * run picks a request URL by matching the token against the ShareManager reflux list for its
 * source, or else uses the default token-info endpoint. It serializes any reflow extras with Gson
 * and sends the request as a JSON POST or a GET, as DialogFactory decides. It then parses the
 * reply into FetchTokenResponse and posts one success or error callback to the main looper.
 */
package com.bytedance.ug.sdk.share.impl.network.task;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.ug.sdk.share.impl.config.DialogFactory;
import com.bytedance.ug.sdk.share.impl.manager.ShareManager;
import com.bytedance.ug.sdk.share.impl.network.helper.TokenMatcher;
import com.bytedance.ug.sdk.share.impl.network.helper.UrlHelper;
import com.bytedance.ug.sdk.share.impl.network.model.FetchTokenResponse;
import com.bytedance.ug.sdk.share.impl.network.model.TokenRefluxInfo;
import com.bytedance.ug.sdk.share.impl.util.ShareLogger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取口令信息
 */

public class FetchTokenTask implements Runnable {
    private static final String TAG = "FetchTokenInfoThread";

    private String token;
    /**
     * Public and may be null; each result path checks it on the main thread before calling it.
     */
    public FetchTokenCallback callback;
    /**
     * Source of the token: "clipboard", "image" or "video" selects which reflux list findReflowUrl
     * searches, and the value is also sent to the server.
     */
    private String from;
    /**
     * Handed to DialogFactory to obtain the optional extra map sent as reflow_extra.
     */
    private int reflowType;

    public FetchTokenTask(String token, String from, int reflowType, FetchTokenCallback callback) {
        this.token = token;
        this.callback = callback;
        this.from = from;
        this.reflowType = reflowType;
    }

    @Override
    public void run() {
        // Created before the try so the catch block can also deliver its error on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        try {
            // A matching reflux entry's URL wins; a null or empty one falls back to the default
            // endpoint built by UrlHelper.
            String url = findReflowUrl();
            if (TextUtils.isEmpty(url)) {
                url = UrlHelper.getFullUrl("/ug_token/info/v1/");
            }

            String reflowExtra = null;
            // The whole map becomes one JSON string sent as a single field; a null map leaves the
            // field out of both request forms.
            Map<String, Object> reflowExtraMap = DialogFactory.getInstance().getReflowExtra(reflowType);
            if (reflowExtraMap != null) {
                Gson gson = new Gson();
                reflowExtra = gson.toJson(reflowExtraMap);
            }

            String result = null;
            if (DialogFactory.getInstance().isFetchTokenByPost()) {
                ShareLogger.info(TAG, "FetchTokenInfoThread by post");
                String reflowUrl = UrlHelper.processRequestUrl(url);
                JSONObject reflowMap = new JSONObject();
                reflowMap.put("token", token);
                reflowMap.put("from", from);
                if (reflowExtra != null) {
                    reflowMap.put("reflow_extra", reflowExtra);
                }
                result = DialogFactory.getInstance().executePostJson(20 * 1024, reflowUrl, reflowMap);
            } else {
                // Each value is URI-encoded so reserved characters cannot split the query, e.g.
                // token "a b&c" is sent as "a%20b%26c"; UrlHelper then appends its common
                // parameters.
                StringBuilder reflexUrl = new StringBuilder(url)
                        .append("?")
                        .append("&token=")
                        .append(Uri.encode(token))
                        .append("&from=")
                        .append(Uri.encode(from));
                if (reflowExtra != null) {
                    reflexUrl.append("&reflow_extra=").append(Uri.encode(reflowExtra));
                }
                UrlHelper.appendCommonParams(reflexUrl);
                ShareLogger.info(TAG, "FetchTokenInfoThread str = " + reflexUrl);
                result = DialogFactory.getInstance().executeGet(20 * 1024, reflexUrl.toString());
            }

            // Gson returns null for a null or empty result, which goes to the error branch, while
            // malformed JSON throws and lands in the catch.
            final FetchTokenResponse response = new GsonBuilder().create().fromJson(result, FetchTokenResponse.class);
            // Success needs status 0 and non-null data; the data is passed on as its toString
            // form.
            if (response != null && response.getStatus() == 0 && response.getData() != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null && response != null && response.getData() != null) {
                            callback.onSuccess(response.getData().toString());
                        } else if (callback != null) {
                            callback.onError(-2, null);
                        }
                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            // The server's status and message are forwarded as is; a null response
                            // maps to code -1 with no message.
                            callback.onError(response != null ? response.getStatus() : -1, response != null ? response.getMessage() : null);
                        }
                    }
                });
            }
        } catch (final Throwable throwable) {
            // Any failure, whether in building the request, the network call or parsing, reports
            // -1 with no message, and the throwable then goes to DialogFactory's handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(-1, null);
                    }
                }
            });
            DialogFactory.getInstance().handleException(throwable);
        }
    }


    /**
     * run calls one of these per execution, always on the main thread.
     */
    public interface FetchTokenCallback {
        void onSuccess(String tokenInfo);

        void onError(int errorCode, String errorMsg);
    }

    /**
     * Returns the reflex URL of the first entry whose token TokenMatcher matches, judged by a
     * non-empty match result, or null when no list applies or nothing matches.
     */
    private String findReflowUrl() {
        List<TokenRefluxInfo> tokenList = null;
        // The constant-first comparison lets a null from simply select no list.
        if ("clipboard".equals(from)) {
            tokenList = ShareManager.getInstance().getClipboardTokenRefluxInfos();
        } else if ("image".equals(from)) {
            tokenList = ShareManager.getInstance().getImageTokenRefluxInfos();
        } else if ("video".equals(from)) {
            tokenList = ShareManager.getInstance().getVideoTokenRefluxInfos();
        }

        if (tokenList != null && tokenList.size() > 0) {
            for (TokenRefluxInfo info : tokenList) {
                String top = TokenMatcher.getInstance().match(token, info.getToken());
                if (!TextUtils.isEmpty(top)) {
                    return info.getReflexUrl();
                }
            }
        }
        return null;
    }

}
