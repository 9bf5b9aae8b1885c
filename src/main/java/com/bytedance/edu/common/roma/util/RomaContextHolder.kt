package com.bytedance.edu.common.roma.util

import android.content.Context
import com.bytedance.edu.tutor.tools.AppContext

/**
 * The context that scheme models are opened from when their caller has none.
 */
object RomaContextHolder {
    fun getAppContext(): Context = AppContext.getContext()
}
