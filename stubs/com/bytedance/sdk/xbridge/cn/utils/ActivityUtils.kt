// Stand-in for the maker's bridge framework (com.bytedance.sdk.xbridge.cn.utils): the activity behind a context.
package com.bytedance.sdk.xbridge.cn.utils

import android.app.Activity
import android.content.Context
import com.bytedance.edu.tutor.tools.ActivityFinder

object ActivityUtils {
    fun getActivity(context: Context): Activity? = ActivityFinder.findActivity(context)
}
