/*
 * Loads each named library in order through SystemApiHooks.loadLibrary, then returns true.
 */
package com.ss.android.tecommonenvinitializer.hook

import com.SystemApiHooks

/**
 * 逐个加载so，加载完成返回true
 */
fun systemLoader(libs: List<String>): Boolean {
    for (lib in libs) {
        SystemApiHooks.loadLibrary(lib)
    }
    return true
}
