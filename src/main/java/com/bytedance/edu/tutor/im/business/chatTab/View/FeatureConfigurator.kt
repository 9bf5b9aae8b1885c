/*
 * Applies call-related input settings to a FeatureConfiguration. Only when the feature service
 * reports the RTC enter config enabled is the input switched to DOWN_GRADE_CALL, with each support
 * result passed to a new SupportModeCallback for the chat container.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

import com.bytedance.edu.tutor.libra.FeatureLibraService
import com.bytedance.edu.tutor.voice.input.FeatureConfiguration
import com.bytedance.edu.tutor.voice.input.InputSupportMode
import com.bytedance.news.common.service.manager.lookup.getService

internal class FeatureConfigurator(private val chat: ChatTabMessagePanelContainer) : Function1<FeatureConfiguration, Unit> {

    override fun invoke(feature: FeatureConfiguration) {
        configureInputSupport(feature)
    }

    fun configureInputSupport(feature: FeatureConfiguration) {
        val featureLibraService: FeatureLibraService? = getService(FeatureLibraService::class)
        // A missing service counts as disabled and leaves the feature untouched.
        val rtcConfigEnabled = featureLibraService?.getRtcEnterConfig() ?: false
        if (rtcConfigEnabled) {
            feature.inputSupportMode(InputSupportMode.DOWN_GRADE_CALL) { support ->
                SupportModeCallback(chat).invoke(support)
            }
        }
    }
}
