// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.plugin): a plugin module's banner, its view and the optional close callback.
package com.bytedance.ies.stark.plugin

import android.view.View

open class Banner(val closeCallback: (() -> Unit)? = null) {
    open fun bannerView(): View? = null
}
