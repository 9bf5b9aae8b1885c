// Stand-in for the maker's hybrid container kit (com.bytedance.ies.bullet.ui.common): a card view that shows a page's URI in the platform WebView.
package com.bytedance.ies.bullet.ui.common

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.webkit.WebView
import android.widget.FrameLayout

open class BulletCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    val webView: WebView = WebView(context).also {
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Loads the page at [uri]. */
    fun a(uri: Uri) {
        webView.loadUrl(uri.toString())
    }
}
