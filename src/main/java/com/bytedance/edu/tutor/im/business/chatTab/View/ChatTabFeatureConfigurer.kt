/*
 * Sets up the chat tab's input panel features when it is called as a FeatureBuilder callback.
 * Long-press speech input is added on every call. A call input is added only when the feature
 * service exists and its RTC enter config is true.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

import android.view.View
import com.bytedance.edu.tutor.im.panel.EditFeatureMode
import com.bytedance.edu.tutor.im.panel.FeatureBuilder
import com.bytedance.edu.tutor.im.panel.InputSupportMode
import com.bytedance.edu.tutor.libra.FeatureLibraService
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.news.common.service.manager.ext.ServiceManager2

internal class ChatTabFeatureConfigurer(private val container: ChatTabMessagePanelContainer) : (FeatureBuilder) -> Unit {

    override fun invoke(featureBuilder: FeatureBuilder) {
        configureFeatures(featureBuilder)
    }

    fun configureFeatures(builder: FeatureBuilder) {
        builder.addEditFeature(EditFeatureMode.LONG_PRESS_ASR)
        val systemService = ServiceManager2.getService(FeatureLibraService::class)
        // A missing service counts as disabled, so no call input is added.
        if (systemService != null && systemService.getRtcEnterConfig()) {
            builder.addInputSupport(InputSupportMode.SUPPORT_CALL) { view: View ->
                TutorLogger.log("ChatTabMessagePanelContainer", "inputSupportMode callback")
                // The view created for the call input is stored on the container's callIconView.
                container.callIconView = view
            }
        }
    }
}
