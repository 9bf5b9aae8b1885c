package com.bytedance.edu.tutor.im.business.chatTab

import androidx.fragment.app.Fragment
import com.bytedance.edu.tutor.track.TraceStateManager
import com.bytedance.edu.tutor.track.state.TraceStateProvider

// Supplies the trace state manager bound to the fragment
class TrackerGetter(private val fragment: Fragment) : () -> TraceStateManager {
    /**
     * Looked up on every invocation; this getter caches nothing.
     */
    override fun invoke(): TraceStateManager {
        return TraceStateProvider.get(fragment)
    }
}
