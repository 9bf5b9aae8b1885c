/*
 * Lets callers observe an Activity's lifecycle by attaching a headless report fragment to it and
 * registering keyed callbacks on that fragment. A FragmentActivity uses its support fragment
 * manager and SupportLifecycleReportFragment; a plain Activity uses the platform fragment manager
 * and ReportFragment. Both kinds share one tag, and the companion's pending maps cover the time
 * between committing a fragment and the manager executing it, so repeated calls reuse one fragment
 * per manager. Other Context types, and activities that are finishing or destroyed, are ignored.
 */
package com.bytedance.edu.tutor.player.lifecycle

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle

/**
 * Video Lifecycle Observer
 * 宿主监听：支持Activity和FragmentActivity，通过无界面的Fragment分发宿主生命周期事件。
 */
class LifecycleDispatcher2(val context: Context) {

    companion object {
        private const val REPORT_FRAGMENT_TAG =
            "com.bytedance.edu.pony.video.lifecycle.LifecycleDispatcher.report_fragment_tag"

        /**
         * Report fragments whose add transaction has been committed but not yet executed.
         */
        private val pendingSupportFragments =
            HashMap<FragmentManager, SupportLifecycleReportFragment>()
        /**
         * Keyed by manager, so each activity has its own pending entry.
         */
        private val pendingReportFragments = HashMap<android.app.FragmentManager, ReportFragment>()

        /**
         * Runs the cleanup of the pending maps on the main thread.
         */
        private val mainHandler = Handler(Looper.getMainLooper())
    }


    fun addObserver(key: Any, observer: (Lifecycle.Event) -> Unit) {
        // FragmentActivity must be matched first, because it is also an Activity.
        when (context) {
            is FragmentActivity -> {
                // Registering on a dying activity would add a fragment that soon goes away, so the
                // call does nothing.
                if (!context.isActivityAlive()) return
                val fragment = context.getSupportReportFragment()
                fragment.addObserver(key, observer)
            }
            is Activity -> {
                if (!context.isActivityAlive()) return
                val fragment = context.getReportFragment()
                fragment.addObserver(key, observer)
            }
        }
    }

    fun removeObserver(key: Any) {
        when (context) {
            is FragmentActivity -> {
                if (!context.isActivityAlive()) return
                val fragment = context.getSupportReportFragment()
                fragment.removeObserver(key)
            }
            is Activity -> {
                if (!context.isActivityAlive()) return
                val fragment = context.getReportFragment()
                fragment.removeObserver(key)
            }
        }
    }

    private fun FragmentActivity.getSupportReportFragment(): SupportLifecycleReportFragment {
        val manager = this.supportFragmentManager
        // Looks up by tag first, then in the pending map for a fragment whose commit has not run
        // yet.
        val fragment =
            manager.findFragmentByTag(REPORT_FRAGMENT_TAG) as? SupportLifecycleReportFragment
                ?: pendingSupportFragments[manager]

        return fragment ?: SupportLifecycleReportFragment().apply {
            // Recorded before committing, so a second call made before the transaction executes
            // finds this instance instead of adding a duplicate fragment.
            pendingSupportFragments[manager] = this
            manager.beginTransaction()
                .add(this, REPORT_FRAGMENT_TAG)
                .commitAllowingStateLoss()
            // The entry is dropped on a later main-thread message; after that the lookup relies on
            // findFragmentByTag.
            mainHandler.post { pendingSupportFragments.remove(manager) }
        }
    }

    private fun Activity.getReportFragment(): ReportFragment {
        val manager = this.fragmentManager
        val fragment = manager.findFragmentByTag(REPORT_FRAGMENT_TAG) as? ReportFragment
            ?: pendingReportFragments[manager]

        return fragment ?: ReportFragment().apply {
            pendingReportFragments[manager] = this
            manager.beginTransaction()
                .add(this, REPORT_FRAGMENT_TAG)
                .commitAllowingStateLoss()
            // Same cleanup as the support path, for the platform manager's pending map.
            mainHandler.post { pendingReportFragments.remove(manager) }
        }
    }

    /**
     * Both conditions are checked: an activity can be finishing while not yet destroyed.
     */
    private fun Activity.isActivityAlive(): Boolean = !isFinishing && !isDestroyed

}

/**
 * Alternative name for the same class.
 */
typealias LifecycleMonitor = LifecycleDispatcher2
