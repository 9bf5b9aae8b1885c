/*
 * Loads a native library by name through the injected soLoader when one is given, and falls back
 * to SystemApiHooks.loadLibrary otherwise.
 */
package com.bytedance.pitaya.api

import com.bytedance.pitaya.api.bean.InjectAbility
import com.SystemApiHooks

internal class SoLoaderAdapter(private val injectAbility: InjectAbility?) : PTYSoLoader {

    override fun loadSo(soName: String) {
        val soLoader = injectAbility?.soLoader
        if (soLoader != null) {
            soLoader.loadSo(soName)
        } else {
            SystemApiHooks.loadLibrary(soName)
        }
    }

}
