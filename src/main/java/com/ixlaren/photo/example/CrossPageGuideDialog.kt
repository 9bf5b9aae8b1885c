/*
 * Shows a full-width, vertically centred dialog whose only wired control is the confirm button.
 * Tapping it reports a ButtonClickEvent of type "photo_example" through PhotoSearchConfig and then
 * dismisses. Back press and outside touches also close it, but those paths send no event.
 */
package com.ixlaren.photo.example

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.setClickListener
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.dialog.BaseDialog
import com.ixlaren.photo.process.ButtonClickEvent
import com.ixlaren.photo.process.PhotoSearchConfig

class CrossPageGuideDialog(context: Context) : BaseDialog(context, 2131952253) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131624148)
        val button = findViewById<TutorButton>(R.id.btn_confirm)
        // The tracking call runs before dismiss and uses the dialog's own context.
        button.setClickListener {
            PhotoSearchConfig.trackEvent(ButtonClickEvent(buttonType = "photo_example"), context)
            dismiss()
        }
        configureWindow()
    }

    private fun configureWindow() {
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // window can be null; in that case the animation and size settings are skipped.
        window?.apply {
            setWindowAnimations(2131952477)
            attributes = attributes.apply {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                width = ViewGroup.LayoutParams.MATCH_PARENT
                gravity = Gravity.CENTER
            }
        }
    }
}
