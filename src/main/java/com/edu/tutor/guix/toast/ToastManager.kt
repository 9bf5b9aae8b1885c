/*
 * Entry point for showing toasts. show and showToast fill in default styling and forward to
 * showWithDuration, which drops null or empty messages. postToast wraps toast creation and
 * enqueueing in one block and runs that block on the main thread, either at once or after the
 * requested delay. Creation and queueing therefore always happen on the main looper.
 */
package com.edu.tutor.guix.toast

import android.os.Handler
import android.os.Looper
import com.bytedance.edu.tutor.tools.AppContext

object ToastManager {
    /**
     * A single handler is shared by every caller, so all toasts pass through one queue.
     */
    val toastHandler = ToastHandler()

    fun show(
        msg: String?,
        iconResId: Int = -1,
        style: TutorToastIconPos = TutorToastIconPos.LEFT,
        delayMills: Long = 0L,
        type: TutorToastIconType = TutorToastIconType.Pictrue,
        lottieName: String? = null,
        colorStyle: TutorToastColor = TutorToastColor.PRIMARY,
    ) {
        // This path always uses TutorToastDuration.Default.
        showWithDuration(msg, iconResId, style, delayMills, type, lottieName, colorStyle, TutorToastDuration.Default)
    }

    /** A plain toast with the default look. */
    fun showToast(msg: String?) = show(msg)

    fun showWithDuration(
        msg: String?,
        iconResId: Int = -1,
        style: TutorToastIconPos = TutorToastIconPos.LEFT,
        delayMills: Long = 0L,
        type: TutorToastIconType = TutorToastIconType.Pictrue,
        lottieName: String? = null,
        colorStyle: TutorToastColor = TutorToastColor.PRIMARY,
        duration: TutorToastDuration = TutorToastDuration.Default,
    ) {
        // A null or empty message shows nothing and posts nothing.
        if (msg.isNullOrEmpty()) return
        postToast(msg, iconResId, style, delayMills, type, lottieName, colorStyle, duration)
    }

    private fun postToast(
        msg: String,
        iconResId: Int,
        style: TutorToastIconPos,
        delayMills: Long,
        type: TutorToastIconType,
        lottieName: String?,
        colorStyle: TutorToastColor,
        duration: TutorToastDuration
    ) {
        // The toast is built when the block runs on the main thread, not when postToast is called.
        val codeBlock = {
            val toast = toastHandler.createToast(AppContext.getApplication(), type, duration)
            val toastData =
                TutorToastData(toast, msg, iconResId, style, type, lottieName, colorStyle, duration)
            toastHandler.enqueue(toastData)
        }
        // Run immediately on the main thread without delay, otherwise post to the main looper
        if (Looper.getMainLooper().thread.id == Thread.currentThread().id && delayMills <= 0) {
            codeBlock()
        } else {
            // A positive delay posts the block even when the caller is already on the main thread.
            mainHandler.postDelayed({ runCodeBlock(codeBlock) }, delayMills)
        }
    }

    private fun runCodeBlock(codeBlock: () -> Unit) {
        codeBlock()
    }

    private val mainHandler = Handler(Looper.getMainLooper())
}
