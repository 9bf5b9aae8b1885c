// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.framework.service): the developer-tool service that a tools build registers, asked whether it is on, whether it handles a view, and to switch itself.
package com.bytedance.ies.stark.framework.service

import android.content.Context
import android.view.View

interface DevToolService {
    fun isEnabled(): Boolean

    fun shouldHandleView(targetView: View, id: String?): Boolean

    fun handleDevTool(context: Context?, enable: Boolean, handleAction: Runnable?)
}
