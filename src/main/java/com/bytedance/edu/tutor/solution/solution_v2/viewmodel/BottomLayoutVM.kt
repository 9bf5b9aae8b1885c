/*
 * Keeps bottom-layout state in a ViewModel: a Long-keyed map of Boolean question states, a
 * String-keyed map of flags, and a loaded marker.
 */
package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

import androidx.lifecycle.ViewModel
import java.util.concurrent.ConcurrentHashMap

class BottomLayoutVM: ViewModel() {
    val questionStates = ConcurrentHashMap<Long, Boolean>()
    val flags = mutableMapOf<String, Boolean>()
    var isLoaded = false
    /**
     * Empties both maps but leaves isLoaded as it was.
     */
    fun clear() {
        questionStates.clear()
        flags.clear()
    }

    companion object
}
