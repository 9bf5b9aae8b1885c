// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.util): hands out the running application.
package com.bytedance.ies.stark.util

import android.app.Application
import com.bytedance.ies.stark.framework.Stark

object Utils {
    @JvmStatic
    fun getApp(): Application = Stark.getApplication()!!
}
