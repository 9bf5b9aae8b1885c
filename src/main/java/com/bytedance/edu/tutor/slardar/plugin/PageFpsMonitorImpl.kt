/*
 * Adapts IPageFpsMonitor onto PageFpsTracker, giving each call its own lifecycle-bound tracker.
 */
package com.bytedance.edu.tutor.slardar.plugin

import android.app.Activity
import androidx.fragment.app.Fragment
import com.bytedance.edu.tutor.framework.base.page.IPageFpsMonitor

class PageFpsMonitorImpl : IPageFpsMonitor {

    override fun monitorFragment(fragment: Fragment, scene: String) {
        // For example, HomeFragment with scene "list" becomes "HomeFragment_list". Activity scenes
        // pass through unchanged.
        PageFpsTracker.createForFragment(fragment, "${fragment.javaClass.simpleName}_$scene")
    }

    override fun monitorActivity(activity: Activity, scene: String) {
        PageFpsTracker.createForActivity(activity, scene)
    }
}
