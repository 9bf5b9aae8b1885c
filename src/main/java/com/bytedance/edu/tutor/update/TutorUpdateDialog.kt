package com.bytedance.edu.tutor.update

import android.content.Context
import android.widget.TextView
import androidx.core.view.isVisible
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.middleware.update.architecture.NewVersion
import com.edu.tutor.guix.dialog.BaseDialog

/**
 * The prompt for a newer version that the update check found: its title, version and what is new,
 * and a button that takes the update. A version that may be put off can also be closed ("later",
 * or back); a forced one cannot.
 */
class TutorUpdateDialog(context: Context, version: NewVersion) : BaseDialog(context) {
    private var confirmCallback: (() -> Unit)? = null
    private var dismissCallback: (() -> Unit)? = null

    init {
        setContentView(R.layout.tutor_update_dialog)
        setCancelable(!version.force)
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.update_dialog_title).text =
            version.title?.takeIf { it.isNotEmpty() } ?: context.getString(R.string.update_dialog_title)
        findViewById<TextView>(R.id.update_dialog_version).apply {
            isVisible = !version.versionName.isNullOrEmpty()
            text = context.getString(R.string.update_dialog_version, version.versionName)
        }
        findViewById<TextView>(R.id.update_dialog_content).text =
            version.content?.takeIf { it.isNotEmpty() } ?: context.getString(R.string.update_dialog_content)
        findViewById<TextView>(R.id.update_dialog_confirm).apply {
            text = version.updateBtnText?.takeIf { it.isNotEmpty() } ?: context.getString(R.string.update_dialog_confirm)
            setOnClickListener { confirmCallback?.invoke() }
        }
        findViewById<TextView>(R.id.update_dialog_later).apply {
            isVisible = !version.force
            setOnClickListener { cancel() }
        }
        // Putting the update off, by "later" or by back.
        setOnCancelListener { dismissCallback?.invoke() }
    }

    fun setConfirmCallback(callback: () -> Unit) {
        confirmCallback = callback
    }

    fun setDismissCallback(callback: () -> Unit) {
        dismissCallback = callback
    }

    /** The new package is on its way to the installer: the button tells so and takes no more taps. */
    fun showInstalling() {
        findViewById<TextView>(R.id.update_dialog_confirm).apply {
            setText(R.string.update_dialog_installing)
            isEnabled = false
        }
    }
}
