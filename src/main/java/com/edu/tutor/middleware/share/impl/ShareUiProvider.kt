/*
 * Supplies UI hooks for the share SDK, where every override except f returns false or null. f
 * builds a DownloadCallback around a fresh, empty Ref.ObjectRef, and that ref carries the dialog
 * between the callback's calls. a() creates a FullScreenDialog, stores it in the ref and shows it,
 * and b() dismisses whatever the ref holds. The progress and cancel callbacks only log.
 */
package com.edu.tutor.middleware.share.impl

import android.app.Activity
import android.content.Context
import android.content.DialogInterface

import com.bytedance.ug.sdk.share.api.b.r
import com.edu.tutor.middleware.share.util.TutorShareLog

import kotlin.jvm.internal.Ref

class ShareUiProvider : r {
    override fun a(
        context: Context?,
        shareContent: com.bytedance.ug.sdk.share.api.entity.ShareContent?,
        type: Int,
        target: Int
    ): Boolean {
        return false
    }

    override fun a(
        context: Context?,
        shareContent: com.bytedance.ug.sdk.share.api.entity.ShareContent?,
        type: Int,
        target: Int,
        extra: Int
    ): Boolean {
        return false
    }

    override fun f(activity: Activity?): com.bytedance.ug.sdk.share.api.c.b_2 {
        // Each call gets its own ref, so a callback returned earlier never dismisses a dialog
        // shown by a later one.
        val dialogRef = Ref.ObjectRef<FullScreenDialog>()
        return DownloadCallback(activity, dialogRef)
    }

    override fun a(
        activity: Activity?,
        shareEntity: com.bytedance.ug.sdk.share.api.entity.ShareEntity?
    ): com.bytedance.ug.sdk.share.api.c.d? {

        return null
    }

    override fun a(activity: Activity?): com.bytedance.ug.sdk.share.api.c.f? {

        return null
    }

    override fun b(activity: Activity?): com.bytedance.ug.sdk.share.api.c.g? {

        return null
    }

    override fun c(activity: Activity?): com.bytedance.ug.sdk.share.api.c.h? {

        return null
    }

    override fun d(activity: Activity?): com.bytedance.ug.sdk.share.api.c.i? {

        return null
    }

    override fun e(activity: Activity?): com.bytedance.ug.sdk.share.api.c.e? {

        return null
    }

    class DownloadCallback(
        private val activity: Activity?,
        private val dialogRef: Ref.ObjectRef<FullScreenDialog>
    ) : com.bytedance.ug.sdk.share.api.c.b_2 {
        override fun a() {
            TutorShareLog.log("download show")
            // With a null activity no dialog is made, so a later b() finds an empty ref and its
            // safe call does nothing.
            if (activity != null) {
                dialogRef.element = FullScreenDialog(activity)
                dialogRef.element?.show()
            }
        }

        override fun b() {
            TutorShareLog.log("download dismiss")
            dialogRef.element?.dismiss()
        }

        override fun a(progress: Int) {
            TutorShareLog.log("download progress: ${progress}")
        }

        /**
         * The listener is neither stored nor invoked; only the event is logged.
         */
        override fun a(listener: DialogInterface.OnCancelListener?) {
            TutorShareLog.log("download cancel")
        }
    }
}
