/*
 * Shows a list of image items full-screen in a dialog that hosts a CommonImageGalleryViewer, which
 * reports its events back to the dialog as its ImageViewerListener. onCreate builds the viewer and
 * makes the window fill the screen with a transparent background and no decor padding. show() then
 * hands the images to the viewer and notifies the optional LifecycleListener. Both paths for
 * closing the dialog, a request from the viewer through onDismiss or a direct call from a caller,
 * end in dismiss(), which also notifies the listener.
 */
package com.bytedance.edu.tutor.image.browse

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import com.SystemApiHooks
import com.bytedance.edu.tutor.imageviewer.extension.cutinfo.ImageViewerItem
import com.bytedance.edu.tutor.imageviewer.extension.view.imageviewer.CommonImageGalleryViewer
import com.bytedance.edu.tutor.imageviewer.extension.view.imageviewer.ImageViewerListener
import com.edu.tutor.guix.dialog.BaseDialog

class ImageViewerDialog(
    context: Context,
    images: List<ImageViewerItem>?,
    listener: LifecycleListener? = null
) : BaseDialog(context), ImageViewerListener {

    private var galleryViewer: CommonImageGalleryViewer? = null
    private var images: List<ImageViewerItem>? = images
    override val currentPage: Int? = null
    override val totalCount: Int = 0
    private var listener: LifecycleListener? = listener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        galleryViewer = CommonImageGalleryViewer(context)
        // Registers this dialog as the viewer's callback target, so the viewer's close request
        // reaches onDismiss below.
        galleryViewer?.setIImageViewerAction(this)

        // The non-null assertion holds because the viewer was assigned two lines above.
        setContentView(galleryViewer!!)

        window?.let { window ->
            window.attributes = window.attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            //移除decorView默认的padding
            SystemApiHooks.getDecorView(window).setPadding(0,0,0,0)
        }
    }

    override fun show() {
        super.show()
        // The first super.show() runs onCreate, so the viewer exists here, and the images are
        // passed to it again on every show.
        galleryViewer?.setData(images)
        listener?.onShow()
    }

    override fun onDismiss() {
        // Sends the viewer's close request through dismiss() so that the listener is notified.
        dismiss()
    }

    override fun components(): Int {
        return Color.BLACK
    }

    override fun setFullscreen(fullscreen: Boolean) {
    }

    override fun dismiss() {
        super.dismiss()
        // The listener is told only after the dialog has been dismissed.
        listener?.onDismiss()
    }

    interface LifecycleListener {
        fun onShow()
        fun onDismiss()
    }
}
