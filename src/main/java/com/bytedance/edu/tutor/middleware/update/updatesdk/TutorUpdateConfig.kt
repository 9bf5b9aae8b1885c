/*
 * Implements IUpdateConfig by loading the cached config on demand and returning a new s() when
 * loading yields null.
 */
package com.bytedance.edu.tutor.middleware.update.updatesdk

import com.ss.android.update.IUpdateConfig
import com.ss.android.update.s

class TutorUpdateConfig : IUpdateConfig {
    override fun getUpdateConfig(): s {
        UpdateConfigHolder.ensureConfigLoaded()
        return UpdateConfigHolder.getUpdateConfig() ?: s()
    }
}
