/*
 * Inflates a button with an icon and a text label, and offers setters for its background, icon,
 * text, text color and horizontal padding. Each setter finds its child through a cache and uses
 * !!, so the inflated layout must contain the id it names. Taps anywhere on the widget call
 * clickCallback, which setButtonClick replaces.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView
import com.bytedance.edu.tutor.async.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.async.show

class IconButtonWidget : LinearLayout {

    /**
     * Null until set, and taps are ignored while it is null.
     */
    @JvmField
    var clickCallback: (() -> Unit)? = null

    fun setBackgroundRes(@DrawableRes resId: Int) {
        findViewCached<LinearLayout>(R.id.widget_icon_button)!!.setBackgroundResource(resId)
    }

    fun setIconRes(@DrawableRes resId: Int) {
        findViewCached<ImageView>(R.id.im_card_icon_image_view)!!.setImageResource(resId)
    }

    fun showIcon() {
        findViewCached<ImageView>(R.id.im_card_icon_image_view)!!.show()
    }

    fun hideIcon() {
        findViewCached<ImageView>(R.id.im_card_icon_image_view)!!.hide()
    }

    fun setButtonText(text: String) {
        findViewCached<AppCompatTextView>(R.id.widget_button_text)!!.text = text
    }

    fun setButtonTextColor(@ColorRes colorRes: Int) {
        // Takes a color resource id, which is resolved through the context, not a color value.
        findViewCached<AppCompatTextView>(R.id.widget_button_text)!!.setTextColor(context.getColor(colorRes))
    }

    fun setButtonClick(callback: () -> Unit) {
        this.clickCallback = callback
    }

    fun setHorizontalPadding(paddingStart: Int, paddingEnd: Int) {
        // Top and bottom padding are always set to 0; start and end follow layout direction, so
        // they swap sides in right-to-left layouts.
        findViewCached<LinearLayout>(R.id.widget_icon_button)!!.setPaddingRelative(paddingStart, 0, paddingEnd, 0)
    }

    // region viewBinding
    private val viewCache = mutableMapOf<Int, View>()

    // Views that cannot be found are not cached.
    @Suppress("UNCHECKED_CAST")
    private fun <T : View?> findViewCached(resId: Int): T? {
        var view = viewCache[resId]
        if (view == null) {
            view = findViewById<View>(resId)
            if (view != null) {
                viewCache[resId] = view
            }
        }
        return view as T?
    }

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * viewCache is declared above this block, so it is initialized before the first lookup.
     */
    init {
        inflate(getContext(), R.layout.widget_im_icon_button, this)

        setClickListener(this) {
            clickCallback?.invoke()
        }
    }
    // endregion
}
