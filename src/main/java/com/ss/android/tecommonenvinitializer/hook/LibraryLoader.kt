/*
 * Routes library loads: only an internal host with config.enabled goes through ExternalLibManager,
 * with systemLoader as its fallback, and every other case calls systemLoader directly.
 */
package com.ss.android.tecommonenvinitializer.hook

import com.ss.android.tecommonenvinitializer.MultiMediaEnvContext
import com.ss.android.tecommonenvinitializer.MultiMediaEnvInitializer

/**
 * Hook so加载外置库入口
 */
object LibraryLoader {
    @JvmStatic
    @Synchronized
    fun loadLibraries(libs: List<String>): Boolean {
        if (MultiMediaEnvInitializer.hostBuildType == MultiMediaEnvContext.HostBuildType.INTERNAL &&
            MultiMediaEnvInitializer.config.enabled
        ) {
            return ExternalLibManager.loadLibraries(libs, ::systemLoader)
        } else {
            return systemLoader(libs)
        }
    }
}
