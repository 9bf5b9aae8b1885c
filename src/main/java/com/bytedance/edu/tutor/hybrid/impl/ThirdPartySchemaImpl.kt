/*
 * Supplies the third-party schema list from the hybrid schema config in HybridSchemaSettings and
 * logs it at debug level before returning it.
 */
package com.bytedance.edu.tutor.hybrid.impl

import com.bytedance.edu.tutor.settings.HybridSchemaSettings
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.news.common.settings.SettingsManager
import com.edu.tutor.middleware.hybrid.bullet.IThirdPartySchema

class ThirdPartySchemaImpl : IThirdPartySchema {
    companion object {
        private const val TAG = "IThirdPartySchema"
    }

    override fun getThirdPartySchemaList(): List<String> {
        // The settings are read again on every call, so this class keeps no copy of the list
        // between calls.
        val thirdPartySchema = SettingsManager.obtain(HybridSchemaSettings::class.java).getHybridSchemaConfig().thirdPartySchema
        TutorLogger.debug(TAG, thirdPartySchema.toString())
        return thirdPartySchema
    }
}
