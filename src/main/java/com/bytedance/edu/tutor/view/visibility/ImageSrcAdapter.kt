/*
 * Overrides the android:src binding for Int resource ids.
 */
package com.bytedance.edu.tutor.view.visibility

import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.databinding.BindingAdapter

object ImageSrcAdapter {
    /**
     * Ignores a resource id of 0.
     */
    @JvmStatic
    @BindingAdapter("android:src")
    fun setImageSrc(view: ImageView, @DrawableRes resId: Int) {
        // An id of 0 leaves whatever drawable the view already shows.
        if (resId == 0) return
        view.setImageResource(resId)
    }
}
