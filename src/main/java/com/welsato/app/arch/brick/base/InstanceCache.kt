/*
 * Holds instances keyed by class, and LifeSchedule clears it on destroy.
 */
package com.welsato.app.arch.brick.base

import android.util.ArrayMap

class InstanceCache {

    private val instances: ArrayMap<Class<out Any>, Any> = ArrayMap()

    fun clear() {
        instances.clear()
    }
}
