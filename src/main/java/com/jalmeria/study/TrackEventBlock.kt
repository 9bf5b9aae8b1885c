/*
 * Wraps a fixed TraceEvent2 as a (TrackScope) -> Unit block that tracks that same event on
 * whichever scope invokes it.
 */
package com.jalmeria.study

import com.bytedance.edu.tutor.track.TraceEvent2
import com.bytedance.edu.tutor.track.scope.TrackScope

internal class TrackEventBlock(private val event: TraceEvent2) : (TrackScope) -> Unit {
    fun applyTrack(scope: TrackScope) {
        scope.track(event)
    }

    override fun invoke(scope: TrackScope) = applyTrack(scope)

}
