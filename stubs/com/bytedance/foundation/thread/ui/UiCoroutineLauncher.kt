// Stand-in for the maker's foundation utilities (com.bytedance.foundation.thread.ui): runs a block in a coroutine on the main thread.
package com.bytedance.foundation.thread.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object UiCoroutineLauncher {
    @JvmStatic
    fun launchOnMain(block: suspend CoroutineScope.() -> Unit): Job = CoroutineScope(Dispatchers.Main).launch(block = block)
}
