/*
 * Presents a video token dialog for a share content. The constructor binds the dialog to the
 * content through a listener that ignores every callback. show() displays it while the activity is
 * alive, reports a start event and sends a SHOW event to the content's dialog event listener.
 */
package com.bytedance.ug.sdk.share.impl.presenter.video;

import android.app.Activity;
import android.view.View;

import com.bytedance.ug.sdk.share.api.ui.VideoDialog;
import com.bytedance.ug.sdk.share.api.entity.DialogActionType;
import com.bytedance.ug.sdk.share.api.entity.DialogEventType;
import com.bytedance.ug.sdk.share.api.entity.DialogType;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.impl.event.ShareEventReporter;
import com.bytedance.ug.sdk.share.impl.model.ShareTokenType;

import java.lang.ref.WeakReference;

public class VideoDialogPresenter {

    private VideoDialog dialog;
    public ShareContent content;

    public WeakReference<Activity> activityRef;

    private VideoDialog.Listener listener;

    /**
     * consume must be non-null, since show() dereferences it. A null dialog only skips init.
     */
    public VideoDialogPresenter(Activity activity, ShareContent consume, VideoDialog dialog) {
        this.dialog = dialog;
        this.content = consume;
        this.activityRef = new WeakReference<>(activity);
        this.listener = new VideoDialog.Listener() {
            @Override
            public void onShow() {
                // Do nothing
            }

            @Override
            public void onCancel() {
                // Do nothing
            }

            @Override
            public void onAction(DialogActionType type, View view) {
                // Do nothing
            }

            @Override
            public void onClose() {
                // Do nothing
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
        // Reported even when no dialog was supplied, with the same label the text and image
        // presenters use.
        ShareEventReporter.reportStart(content, "go_share");
        // TOKEN_NORMAL with VIDEO separates this from the guide presenter, which sends TOKEN_GUIDE
        // for the same token type.
        if (content.dialogEventListener != null) {
            content.dialogEventListener.onDialogEvent(DialogType.TOKEN_NORMAL, DialogEventType.SHOW, ShareTokenType.VIDEO, content);
        }
    }

}
