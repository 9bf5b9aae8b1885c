/*
 * A HandlerRegistry that can also be bound to an Activity.
 */
package com.bytedance.edu.tutor.hybrid

import android.app.Activity

interface HybridHost: HandlerRegistry {
    fun attachActivity(activity: Activity)
}
