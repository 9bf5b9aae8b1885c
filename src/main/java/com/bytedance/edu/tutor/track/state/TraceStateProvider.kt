package com.bytedance.edu.tutor.track.state

import androidx.fragment.app.Fragment
import com.bytedance.edu.tutor.track.TraceStateManager
import com.bytedance.edu.tutor.track.create
import java.util.WeakHashMap

/**
 * Each fragment's own trace state, made on its first lookup and kept while the fragment lives.
 */
object TraceStateProvider {
    private val states = WeakHashMap<Fragment, TraceStateManager>()

    fun get(fragment: Fragment): TraceStateManager = states.getOrPut(fragment) { create() }
}
