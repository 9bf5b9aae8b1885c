/*
 * Writes plain text to the system clipboard, skipping the write when no ClipboardManager is
 * returned and logging any exception. The Context-only override always returns an empty string,
 * and the int/text override has an empty body.
 */
package com.edu.tutor.middleware.share.impl

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.edu.tutor.middleware.share.util.TutorShareLog

class ClipboardShareImpl : com.bytedance.ug.sdk.share.api.b.c_2 {

    override fun a(context: Context, text: String) {
        try {
            var clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            var clip = ClipData.newPlainText("text", text)
            clipboard?.setPrimaryClip(clip)
        } catch (e: Exception) {
            TutorShareLog.log("write clip board error, $e.")
        }
    }

    override fun a(context: Context?): String {
        return ""
    }

    override fun a(type: Int, text: String?) {

    }
}
