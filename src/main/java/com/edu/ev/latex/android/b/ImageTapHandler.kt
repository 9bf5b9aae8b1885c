package com.edu.ev.latex.android.b

import com.edu.ev.latex.android.span.CustomImageSpan

interface ImageTapHandler {

    /**
     * A loaded image in the text was tapped: its span, address, crop offsets and drawn size.
     */
    fun onImageTap(span: CustomImageSpan, imageUrl: String, offsetX: Int, offsetY: Int, width: Int, height: Int)
}
