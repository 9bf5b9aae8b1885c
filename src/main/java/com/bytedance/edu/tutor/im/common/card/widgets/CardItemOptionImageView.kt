/*
 * Wraps an option icon in a RelativeLayout. setOptionImage sets the icon's drawable resource, and
 * setOptionImageClick attaches a click handler. Both reach the icon through findCachedView's id
 * cache. Nothing here inflates a layout, so the icon child must already be present before either
 * method is called.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bytedance.edu.tutor.tools.ViewUtils
import com.bytedance.frameworks.apm.trace.MethodCollector

class CardItemOptionImageView(context: Context) : RelativeLayout(context) {
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    fun setOptionImageClick(block: (View) -> Unit) {
        MethodCollector.i(44227)
        val imageView = findCachedView(R.id.im_card_item_option_image_icon) as ImageView
        ViewUtils.setOnClick(imageView, block)
        MethodCollector.o(44227)
    }

    fun setOptionImage(resId: Int) {
        MethodCollector.i(44228)
        (findCachedView(R.id.im_card_item_option_image_icon) as ImageView).setImageResource(resId)
        MethodCollector.o(44228)
    }

    // Looks a child view up once and keeps it by id.
    fun findCachedView(id: Int): View? {
        MethodCollector.i(44325)
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            // Only found views are stored, so a missing id is looked up again on every call.
            if (view != null) {
                viewCache[id] = view
            }
        }
        MethodCollector.o(44325)
        return view
    }
}
