/*
 * Runs one share action from a panel configuration. The constructor copies the config's fields,
 * stamps the content with an exposure type, scene and scene tag, and resets the shared start time.
 * start() sends the start reports, publishes the channel to the manager and prepares files. It
 * then fetches share info or goes straight to dispatch(). dispatch() works on a copy of the
 * content and applies the matching ShareInfo. It then lets the interceptor take over, or calls
 * doShare(), which hands the content to ShareDispatcher. Call start() only after construction;
 * dispatch() reads panel.shareInfoList, which a fetch may have replaced.
 */
package com.bytedance.ug.sdk.share.impl.channel.flow;

import android.app.Activity;

import com.bytedance.ug.sdk.share.api.callback.InterceptCallback;
import com.bytedance.ug.sdk.share.api.callback.ShareActionCallback;
import com.bytedance.ug.sdk.share.api.callback.ShareInfoCallback;
import com.bytedance.ug.sdk.share.api.callback.ShareInterceptor;
import com.bytedance.ug.sdk.share.api.ui.LoadingDialog;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.panel.ShareChannelType;
import com.bytedance.ug.sdk.share.api.panel.config.PanelConfig;
import com.bytedance.ug.sdk.share.impl.channel.ShareDispatcher;
import com.bytedance.ug.sdk.share.impl.ui.DialogFactory;
import com.bytedance.ug.sdk.share.impl.event.ShareEventReporter;
import com.bytedance.ug.sdk.share.impl.event.ShareTimer;
import com.bytedance.ug.sdk.share.impl.manager.ShareManager;
import com.bytedance.ug.sdk.share.impl.network.model.ShareInfo;
import com.bytedance.ug.sdk.share.impl.util.FileProviderUtils;
import com.bytedance.ug.sdk.share.impl.util.ShareLogger;

import java.util.List;

import org.json.JSONObject;

public class ShareFlow {

    /**
     * Kept unchanged by dispatch(), which edits the object returned by content.copy() instead.
     */
    private ShareContent content;
    public PanelConfig panel;
    public ShareInterceptor interceptor;

    private Activity activity;
    private String scene;
    private String sceneTag;
    private JSONObject extraJson;
    private boolean directShare;
    private ShareActionCallback callback;
    private boolean forceShare;
    protected LoadingDialog loading;

    public ShareFlow(PanelConfig panelConfig) {
        // The start time is static and set before the null check, so even a null config resets it.
        // Every later ShareTimer.record measures from this moment.
        ShareTimer.startTime = System.currentTimeMillis();
        // With a null config every field stays null or false; start() then reports and returns at
        // its content null check.
        if (panelConfig == null) {
            return;
        }

        this.panel = panelConfig;
        this.activity = panelConfig.activity;
        this.scene = panelConfig.scene;
        this.sceneTag = panelConfig.sceneTag;
        this.content = panelConfig.content;
        // Stamping here means the start reports and the fetch request both already carry the scene
        // values.
        if (content != null) {
            content.exposeType = "exposed";
            content.scene = scene;
            content.sceneTag = sceneTag;
        }
        this.extraJson = panelConfig.extraJson;
        this.directShare = panelConfig.isDirectShare();
        this.interceptor = panelConfig.interceptor;
        this.callback = panelConfig.callback;
        this.forceShare = panelConfig.forceShare;
    }

    public void start() {
        // Both reports and the timer record happen before the null check, so a null content still
        // produces them.
        ShareEventReporter.reportStart(content);
        ShareEventReporter.reportStart(content, true);
        ShareTimer.record(0, System.currentTimeMillis() - ShareTimer.startTime);
        if (content == null) {
            return;
        }
        ShareChannelType channelType = content.channelType;
        ShareManager.getInstance().currentChannelType = channelType;
        FileProviderUtils.prepare(content);
        if (needsFetch()) {
            fetchShareInfo();
        } else {
            dispatch();
        }
    }

    /**
     * Direct share never fetches, and forceShare always fetches, even when a list exists.
     * Otherwise it fetches only when the list is null or empty. Example: directShare false,
     * forceShare false and a list of two entries gives false, so start() dispatches at once.
     */
    private boolean needsFetch() {
        if (directShare) {
            return false;
        }
        if (forceShare) {
            return true;
        }
        return !(panel.shareInfoList != null && panel.shareInfoList.size() != 0);
    }

    /**
     * 请求平台分享信息
     */
    private void fetchShareInfo() {
        // The loading dialog appears only when an interceptor exists and says it does not handle
        // loading; with no interceptor nothing is shown.
        if (interceptor != null && !interceptor.handlesLoading()) {
            showLoading();
        }
        // Success and failure both end in dispatch(), so a failed fetch still shares, using
        // whatever list the panel already held.
        ShareManager.getInstance().fetchShareInfo(scene, sceneTag, content.source, content, extraJson, new ShareInfoCallback() {
            @Override
            public void onSuccess(List<ShareInfo> list) {
                // Replaces the panel's list, which dispatch() searches next for the current
                // channel.
                panel.shareInfoList = list;

                if (interceptor != null && !interceptor.handlesDismissLoading()) {
                    dismissLoading();
                }
                dispatch();
            }

            @Override
            public void onFailure() {
                if (interceptor != null && !interceptor.handlesDismissLoading()) {
                    dismissLoading();
                }
                dispatch();
            }
        });
    }

    /**
     * Prefers the dialog carried by the content, falling back to the factory. An existing dialog
     * is reused, and show() is skipped if it is already showing.
     */
    private void showLoading() {
        if (loading == null) {
            loading = content.loadingDialog;
            if (loading == null) {
                loading = DialogFactory.getInstance().createLoadingDialog(activity);
            }
        }
        if (loading != null && !loading.isShowing()) {
            loading.show();
        }
    }

    /**
     * Errors from dismiss() are logged and swallowed. The finally block always clears the field,
     * so the next showLoading() looks up a dialog again.
     */
    public void dismissLoading() {
        try {
            if (loading != null) {
                if (loading.isShowing()) {
                    loading.dismiss();
                }
            }
        } catch (Exception e) {
            ShareLogger.log(e.toString());
        } finally {
            loading = null;
        }
    }

    /**
     * 分发事件、处理事件
     */
    public void dispatch() {
        // Without content or a channel nothing happens: no callbacks, no interceptor call, no
        // timer record.
        if (content == null) {
            return;
        }
        if (content.channelType == null) {
            return;
        }
        ShareContent clone = content.copy();
        final ShareChannelType channelType = clone.channelType;
        if (callback != null) {
            callback.onPreShare(clone);
        }
        // The first ShareInfo whose channel maps to the same type wins. Entries with an unknown
        // channel are skipped. Example: a list of [entry for another channel, entry for this
        // channel] applies only the second.
        if (panel.shareInfoList != null) {
            for (ShareInfo shareInfo : panel.shareInfoList) {
                ShareChannelType actionType = ShareChannelType.getShareItemType(shareInfo.getChannel());
                if (actionType != null && actionType == channelType) {
                    clone = ShareInfo.applyToShareModel(shareInfo, clone);
                    break;
                }
            }
        }

        // onPostShare sees the content after the ShareInfo has been applied, while onPreShare saw
        // it before.
        if (callback != null) {
            callback.onPostShare(clone);
        }
        final ShareContent finalClone = clone;
        // From here the local name callback hides the field of the same name.
        InterceptCallback callback = new InterceptCallback() {
            @Override
            public void onNext(ShareContent shareContent) {
                doShare(shareContent);
            }
        };
        // When intercept returns true, the interceptor owns the rest of the flow. doShare runs
        // only if it calls onNext, using the content it passes.
        if (interceptor != null && interceptor.intercept(finalClone, callback)) {
            return;
        }
        doShare(finalClone);
    }

    public void doShare(ShareContent shareContent) {
        // Copy-link channels skip file preparation; every other channel prepares files for the
        // content and its source.
        if (shareContent.channelType != ShareChannelType.COPY_LINK
                && shareContent.channelType != ShareChannelType.COPY_TOKEN_LINK) {
            FileProviderUtils.prepare(shareContent, shareContent.source);
        }
        // On success the result is reported and the time recorded under code 1. On failure only
        // code 3 is recorded, with no result report.
        boolean result = ShareDispatcher.dispatch(activity, shareContent);
        if (result) {
            String authority = FileProviderUtils.resolveId(shareContent);
            ShareEventReporter.reportResult(shareContent, authority);
            ShareTimer.record(1, System.currentTimeMillis() - ShareTimer.startTime);
        } else {
            ShareTimer.record(3, System.currentTimeMillis() - ShareTimer.startTime);
        }
    }
}
