package com.bytedance.edu.tutor.nativelib

import com.bytedance.edu.tutor.decorview.ZoinLoader
import com.bytedance.edu.tutor.log.Logger2

/**
 * Readies the compressed native-library loader once per process, before the first library that it
 * packs is loaded.
 */
object SoInitializer {
    @Volatile
    private var initialized = false

    @Synchronized
    fun init() {
        if (initialized) return
        initialized = true
        Logger2.info("Zoin", "init with loader ${ZoinLoader.callback}")
    }
}
