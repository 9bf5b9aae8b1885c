// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.framework): the tools' entry; hands out the running application, which AppContextHolder holds, and tells whether the tools are on.
package com.bytedance.ies.stark.framework

import android.app.Application
import com.bytedance.edu.tutor.tools.AppContextHolder

object Stark {
    @JvmStatic
    fun getApplication(): Application? = AppContextHolder.getApplication()

    // On while the registered developer-tool service says so.
    @JvmStatic
    fun isStarkEnabled(): Boolean = StarkFramework.isEnabled()
}
