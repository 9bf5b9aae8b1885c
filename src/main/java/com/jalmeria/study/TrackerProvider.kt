/*
 * Looks up the trace state manager for the wrapped fragment through TraceStateProvider on every
 * invocation, with no caching. StudyAdapterFactory calls it once to build the ad banner binder.
 */
package com.jalmeria.study

import androidx.fragment.app.Fragment
import com.bytedance.edu.tutor.track.TraceStateManager
import com.bytedance.edu.tutor.track.state.TraceStateProvider

class TrackerProvider(private val fragment: Fragment) : () -> TraceStateManager {

    fun getTracker(): TraceStateManager {
        return TraceStateProvider.get(fragment)
    }

    override fun invoke() = getTracker()

}
