// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.framework): the tools' entry; hands out the running application, which AppContextHolder holds.
package com.bytedance.ies.stark.framework

import android.app.Application
import com.bytedance.edu.tutor.tools.AppContextHolder

object Stark {
    @JvmStatic
    fun getApplication(): Application? = AppContextHolder.getApplication()
}
