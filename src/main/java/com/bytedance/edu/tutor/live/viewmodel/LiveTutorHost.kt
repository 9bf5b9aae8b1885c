/*
 * Host-side contract through which LiveTutorViewModel drives its screen; the view model reaches it
 * only through a nullable reference, so each call is skipped while no host is attached.
 */
package com.bytedance.edu.tutor.live.viewmodel

import android.os.Bundle
import android.view.View
import com.bytedance.edu.tutor.framework.base.track.TrackParams
import com.bytedance.edu.tutor.live.fragment.LiveTutorBaseFragment

interface LiveTutorHost {
    val fragment: LiveTutorBaseFragment?

    fun createView(sceneId: String, bizType: String, create: (View) -> Unit): View

    val tracker: TrackParams?

    fun refresh()

    fun release()

    fun clear()

    fun restoreState(bundle: Bundle?)

    fun setPaused(paused: Boolean)

    fun isRunning(): Boolean

    fun resolveText(rawText: String): String

    fun attachFragment(fragment: LiveTutorBaseFragment)
}
