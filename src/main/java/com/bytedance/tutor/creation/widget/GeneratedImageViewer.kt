/*
 * Shows one picture in a full-screen dialog; the URL is set once at construction, so a new picture
 * needs a new viewer.
 */
package com.bytedance.tutor.creation.widget

import android.app.Dialog
import android.content.Context
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper

/** The generated picture full screen; a tap closes it. */
class GeneratedImageViewer(context: Context, imageUrl: String?) :
    Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
    init {
        setContentView(SimpleDrawViewWrapper(context).apply {
            setImageURL(imageUrl)
            setOnClickListener { dismiss() }
        })
    }
}
