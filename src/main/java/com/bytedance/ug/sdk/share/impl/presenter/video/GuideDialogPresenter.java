/*
 * Presents a guide dialog for a video share content. The constructor binds the dialog to the
 * content through a listener that does nothing. show() displays it while the activity is alive,
 * reports a start event and sends a SHOW event to the content's dialog event listener.
 */
package com.bytedance.ug.sdk.share.impl.presenter.video;

import android.app.Activity;
import android.view.View;

import com.bytedance.ug.sdk.share.api.ui.GuideDialog;
import com.bytedance.ug.sdk.share.api.entity.DialogActionType;
import com.bytedance.ug.sdk.share.api.entity.DialogEventType;
import com.bytedance.ug.sdk.share.api.entity.DialogType;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.impl.event.ShareEventReporter;
import com.bytedance.ug.sdk.share.impl.model.ShareTokenType;

import java.lang.ref.WeakReference;

public class GuideDialogPresenter {

    private GuideDialog guide;
    public ShareContent content;
    private WeakReference<Activity> activityRef;
    private GuideDialog.Listener listener;

    /**
     * consume must be non-null, since show() reads its fields. A null guideDialog only skips init.
     */
    public GuideDialogPresenter(Activity activity, ShareContent consume, GuideDialog guideDialog) {
        this.guide = guideDialog;
        this.content = consume;
        this.activityRef = new WeakReference<>(activity);
        this.listener = new GuideDialog.Listener() {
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
            }

            @Override
            public void onClose() {
                // Do nothing
            }
        };
        if (this.guide != null) {
            this.guide.init(content, listener);
        }
    }

    public void show() {
        Activity activity = activityRef.get();
        // If the activity is cleared or finishing, nothing is shown, reported or sent.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (guide != null) {
            guide.show();
        }
        // The start report uses its own label here rather than the one the other token presenters
        // share.
        ShareEventReporter.reportStart(content, "lead_share");
        // TOKEN_GUIDE as the dialog type with VIDEO as the token type marks this as the guide
        // variant.
        if (content.dialogEventListener != null) {
            content.dialogEventListener.onDialogEvent(DialogType.TOKEN_GUIDE, DialogEventType.SHOW, ShareTokenType.VIDEO, content);
        }
    }

}
