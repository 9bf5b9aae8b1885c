/*
 * Bundles the task, session and call ids with the session, connect, TTS and common SAMI configs
 * that SamiLinkProcessor.sendMessage passes to UplinkDispatcher. The internal constructor limits
 * creation to this module.
 */
package com.valreria.im.internal.network.link.impl.sami

import com.valreria.im.internal.network.link.service.sami.SAMICommonConfig
import com.valreria.im.internal.network.link.service.sami.SAMIConnectConfig
import com.valreria.im.internal.network.link.service.sami.SAMISessionConfig
import com.valreria.im.internal.network.link.service.sami.SAMITtsConfig

data class FlowSamiSessionParams internal constructor(
    val oldTaskId: String,
    val taskId: String,
    val sessionId: String,
    val localCallId: String,
    val sessionConfig: SAMISessionConfig,
    val connectConfig: SAMIConnectConfig,
    val ttsConfig: SAMITtsConfig,
    val commonConfig: SAMICommonConfig,
)
