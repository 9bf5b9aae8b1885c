// Stand-in for the maker's hybrid web kit (package com.bytedance.ies.bullet.kit.web): the platform WebView that tells one listener of its scrolls and one of its over-scrolls.
package com.bytedance.ies.bullet.kit.web

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

open class SSWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    interface WebScrollListener {
        fun onWebScrollChanged(scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int)
    }

    interface WebOverScrollByListener {
        fun onWebOverScrollBy(
            deltaX: Int, deltaY: Int, scrollX: Int, scrollY: Int, scrollRangeX: Int, scrollRangeY: Int,
            maxOverScrollX: Int, maxOverScrollY: Int, isTouchEvent: Boolean,
        )
    }

    private var webScrollListener: WebScrollListener? = null
    private var webOverScrollByListener: WebOverScrollByListener? = null

    fun setWebScrollListener(listener: WebScrollListener?) {
        webScrollListener = listener
    }

    fun setWebOverScrollByListener(listener: WebOverScrollByListener?) {
        webOverScrollByListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        webScrollListener?.onWebScrollChanged(l, t, oldl, oldt)
    }

    override fun overScrollBy(
        deltaX: Int, deltaY: Int, scrollX: Int, scrollY: Int, scrollRangeX: Int, scrollRangeY: Int,
        maxOverScrollX: Int, maxOverScrollY: Int, isTouchEvent: Boolean,
    ): Boolean {
        webOverScrollByListener?.onWebOverScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent)
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent)
    }
}
