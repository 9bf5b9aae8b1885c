/*
 * Pair of callbacks for when an activity is entered and exited.
 */
package com.bytedance.edu.tutor.framework.base.report.staytime

import android.app.Activity

interface ActivityStayListener {
    fun onEnter(activity: Activity)
    fun onExit(activity: Activity)
}
