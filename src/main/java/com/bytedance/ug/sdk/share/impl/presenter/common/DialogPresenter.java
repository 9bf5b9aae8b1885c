/*
 * Shows a share dialog for a ShareEntity and records it with DialogFactory. The constructor binds
 * the dialog to the entity through a listener whose callbacks do nothing. show() checks the
 * activity before doing anything.
 */
package com.bytedance.ug.sdk.share.impl.presenter.common;

import android.app.Activity;
import android.view.View;

import com.bytedance.ug.sdk.share.api.ui.ShareDialog;
import com.bytedance.ug.sdk.share.api.entity.DialogActionType;
import com.bytedance.ug.sdk.share.api.entity.ShareEntity;
import com.bytedance.ug.sdk.share.impl.ui.DialogFactory;
import com.bytedance.ug.sdk.share.impl.event.ShareEventReporter;

import java.lang.ref.WeakReference;

/**
 * 此Presenter用于弹窗归口处理逻辑
 */
public class DialogPresenter {

    /**
     * 弹窗
     */
    public ShareDialog dialog;
    /**
     * 弹窗内容
     */
    public ShareEntity entity;
    /**
     * Activity弱引用
     */
    public WeakReference<Activity> activityRef;
    /**
     * 弹窗事件
     */
    private ShareDialog.DialogListener listener;

    /**
     * The activity is held weakly so the presenter does not keep it alive; a null dialog skips
     * init.
     */
    public DialogPresenter(Activity activity, ShareEntity entity, ShareDialog dialog) {
        this.dialog = dialog;
        this.entity = entity;
        this.activityRef = new WeakReference<>(activity);

        this.listener = new ShareDialog.DialogListener() {
            @Override
            public void onShow(String shareId) {
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onAction(DialogActionType type, View view) {
            }
        };
        if (this.dialog != null) {
            this.dialog.init(this.entity, this.listener);
        }
    }

    public void show() {
        // 在此引入Activity生命周期的管理
        Activity activity = activityRef.get();
        // A cleared or finishing activity stops everything: no show, no start report and no
        // registration.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // An already registered dialog is not shown again, but the start report and register()
        // still run on every call. They run even when the dialog is null.
        if (dialog != null && !DialogFactory.getInstance().isRegistered(dialog)) {
            dialog.show();
        }
        ShareEventReporter.reportStart(entity);
        DialogFactory.getInstance().register(dialog, entity);
    }
}
