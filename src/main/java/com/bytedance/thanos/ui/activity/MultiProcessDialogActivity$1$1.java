/*
 * Install-dialog callback created by the confirm-button listener; it keeps that listener as a
 * field and takes no action on the reported result.
 */
package com.bytedance.thanos.ui.activity;

import com.bytedance.thanos.ui.dialog.InstallDialogHelper;

class MultiProcessDialogActivity$1$1 implements InstallDialogHelper.InstallDialogCallback {

    final MultiProcessDialogActivity$1 listener;

    MultiProcessDialogActivity$1$1(MultiProcessDialogActivity$1 listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(boolean z) {
    }
}
