/*
 * Presents a text token dialog for a share content. The constructor binds the dialog to the
 * content through a listener whose callbacks are empty. show() displays the dialog while the
 * activity is alive, reports a start event and sends a SHOW event to the content's dialog event
 * listener.
 */
package com.bytedance.ug.sdk.share.impl.presenter.token;

import android.app.Activity;
import android.view.View;

import com.bytedance.ug.sdk.share.api.ui.TokenDialog;
import com.bytedance.ug.sdk.share.api.entity.DialogActionType;
import com.bytedance.ug.sdk.share.api.entity.DialogEventType;
import com.bytedance.ug.sdk.share.api.entity.DialogType;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.entity.TokenInfo;
import com.bytedance.ug.sdk.share.impl.event.ShareEventReporter;
import com.bytedance.ug.sdk.share.impl.model.ShareTokenType;

import java.lang.ref.WeakReference;

/**
 * 此Presenter用于文本口令弹窗归口处理逻辑
 */
public class TokenDialogPresenter {

    private TokenDialog dialog;
    public ShareContent content;
    public TokenInfo info;

    public WeakReference<Activity> activityRef;

    private TokenDialog.Listener listener;

    /**
     * consume must be non-null, because its tokenInfo is read immediately; a null dialog simply
     * skips init.
     */
    public TokenDialogPresenter(Activity activity, ShareContent consume, TokenDialog dialog) {
        this.dialog = dialog;
        this.content = consume;
        this.info = consume.tokenInfo;
        this.activityRef = new WeakReference<>(activity);
        this.listener = new TokenDialog.Listener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onAction(DialogActionType type, View view) {

            }

            @Override
            public void onClose() {

            }
        };
        if (this.dialog != null) {
            this.dialog.init(content, listener);
        }
    }

    public void show() {
        Activity activity = activityRef.get();
        // A cleared or finishing activity stops the show, the report and the event.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog != null) {
            dialog.show();
        }
        // The report and event run even when the dialog is null.
        ShareEventReporter.reportStart(content, "go_share");
        // TEXT as the token type separates these events from the image and video presenters, which
        // send the same dialog type.
        if (content.dialogEventListener != null) {
            content.dialogEventListener.onDialogEvent(DialogType.TOKEN_NORMAL, DialogEventType.SHOW, ShareTokenType.TEXT, content);
        }
    }

}
