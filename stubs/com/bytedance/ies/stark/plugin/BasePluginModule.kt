// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.plugin): the usual base of a plugin module, which builds its page in the top activity.
package com.bytedance.ies.stark.plugin

import android.content.Context
import com.bytedance.ies.stark.framework.Stark

abstract class BasePluginModule : PluginModule() {
    // The activity the tools run over, else the application.
    val context: Context?
        get() = Stark.topActivity() ?: Stark.getApplication()
}
