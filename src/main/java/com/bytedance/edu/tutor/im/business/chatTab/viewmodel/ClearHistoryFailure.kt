/*
 * Shows a fixed toast saying clearing history failed and asking the user to retry.
 */
package com.bytedance.edu.tutor.im.business.chatTab.viewmodel

import com.edu.tutor.guix.toast.ToastManager

fun showClearHistoryFailure() {
    ToastManager.show("清空历史记录失败，请重试")
}
