/*
 * A ViewModel that maps each lifecycle owner to its LifeSchedule and empties that map when the
 * ViewModel is cleared.
 */
package com.welsato.app.arch.brick.base

import android.util.ArrayMap
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

class BrickProvider : ViewModel() {

    val schedules = ArrayMap<LifecycleOwner, LifeSchedule>()

    override fun onCleared() {
        schedules.clear()
    }
}
