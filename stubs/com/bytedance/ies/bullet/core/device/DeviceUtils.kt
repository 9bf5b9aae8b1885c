// Stand-in for the maker's hybrid container kit (package com.bytedance.ies.bullet.core.device): the screen size in pixels, read from the context's display metrics.
package com.bytedance.ies.bullet.core.device

import android.content.Context

object DeviceUtils {
    @JvmStatic
    fun getScreenWidth(context: Context?): Int = context?.resources?.displayMetrics?.widthPixels ?: 0

    @JvmStatic
    fun getScreenHeight(context: Context?): Int = context?.resources?.displayMetrics?.heightPixels ?: 0
}
