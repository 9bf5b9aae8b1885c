/*
 * Presents an image share dialog for a share content and a list of image URIs. The constructor
 * binds the dialog to the content and images through a listener that ignores every callback.
 * show() displays the dialog while the activity is alive, reports a start event and tells the
 * content's dialog event listener the dialog was shown.
 */
package com.bytedance.ug.sdk.share.impl.presenter.image;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.bytedance.ug.sdk.share.api.ui.ImageDialog;
import com.bytedance.ug.sdk.share.api.entity.DialogActionType;
import com.bytedance.ug.sdk.share.api.entity.DialogEventType;
import com.bytedance.ug.sdk.share.api.entity.DialogType;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.entity.TokenInfo;
import com.bytedance.ug.sdk.share.impl.event.ShareEventReporter;
import com.bytedance.ug.sdk.share.impl.model.ShareTokenType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ImageDialogPresenter {

    private ImageDialog dialog;
    public ShareContent content;
    public TokenInfo info;

    public WeakReference<Activity> activityRef;

    private ImageDialog.Listener listener;

    /**
     * consume must be non-null, since its tokenInfo is read at once. The images are used only to
     * initialize the dialog.
     */
    public ImageDialogPresenter(Activity activity, ShareContent consume, ArrayList<Uri> images, ImageDialog dialog) {
        this.dialog = dialog;
        this.content = consume;
        this.info = consume.tokenInfo;
        this.activityRef = new WeakReference<>(activity);
        this.listener = new ImageDialog.Listener() {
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
            this.dialog.init(content, images, listener);
        }
    }

    public void show() {
        Activity activity = activityRef.get();
        // Returning here skips the show, the report and the listener event.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog != null) {
            dialog.show();
        }
        // The start report is sent even when no dialog was supplied.
        ShareEventReporter.reportStart(content, "go_share");
        // The event passes TOKEN_NORMAL, SHOW and TEXT_SYS_OPT; those values tell this presenter's
        // events apart from the text and video ones.
        if (content.dialogEventListener != null) {
            content.dialogEventListener.onDialogEvent(DialogType.TOKEN_NORMAL, DialogEventType.SHOW, ShareTokenType.TEXT_SYS_OPT, content);
        }
    }

}
