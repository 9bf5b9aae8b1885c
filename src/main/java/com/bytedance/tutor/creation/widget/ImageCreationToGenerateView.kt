/*
 * Has no logic of its own: it only inflates creation_layout_img_to_generate and attaches the
 * result to itself as its children.
 */
package com.bytedance.tutor.creation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

public class ImageCreationToGenerateView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.creation_layout_img_to_generate, this, true)
    }
}
