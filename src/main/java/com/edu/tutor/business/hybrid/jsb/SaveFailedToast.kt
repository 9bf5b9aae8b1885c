/*
 * Shows a save-failed retry toast; passed as the settings dialog's dismiss action.
 */
package com.edu.tutor.business.hybrid.jsb

import com.edu.tutor.guix.toast.ToastManager

internal object SaveFailedToast : () -> Unit {
    override fun invoke() = showSaveFailedToast()

    fun showSaveFailedToast() {
        ToastManager.show("保存失败，请重试")
    }
}
