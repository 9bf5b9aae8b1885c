/*
 * Builds a button that loads its icon from a URL through SimpleDrawViewWrapper and shows a text
 * label. The setters reach the children through a view cache with !!, so the layout must contain
 * their ids. Taps on the inner container, not on the root, call the replaceable clickCallback.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.image.CustomImageConfigBuilder
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper

class IconUrlButtonWidget : LinearLayout {

    @JvmField
    var clickCallback: (() -> Unit)? = null

    fun setIconUrl(url: String?, config: CustomImageConfigBuilder? = null) {
        // The url and the optional config go to the wrapper unchanged.
        findViewCached<SimpleDrawViewWrapper>(R.id.im_card_icon_url_draw_view)!!.setImageURL(url, config)
    }

    fun setButtonText(text: String) {
        findViewCached<AppCompatTextView>(R.id.im_card_icon_url_text_view)!!.text = text
    }

    fun setButtonClick(callback: () -> Unit) {
        this.clickCallback = callback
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
     * Inflation must come first, because the container looked up below exists only after it.
     */
    init {
        inflate(getContext(), R.layout.widget_im_icon_url_button, this)

        setClickListener(findViewCached<LinearLayout>(R.id.im_card_icon_url_container)!!) {
            clickCallback?.invoke()
        }
    }
    // endregion
}
