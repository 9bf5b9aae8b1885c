package com.valreria.im.internal.network.link.impl.sami

import com.valreria.im.internal.network.link.service.sami.CommonConfig
import com.valreria.im.internal.network.link.service.sami.ConnectConfig
import com.valreria.im.internal.network.link.service.sami.SamiSessionConfig
import com.valreria.im.internal.network.link.service.sami.SamiTtsConfig

/**
 * Only this module can create instances, because the constructor is internal, but the fields stay
 * public to read.
 */
data class FlowSamiSessionParams internal constructor(
    val oldTaskId: String,
    val taskId: String,
    val sessionId: String,
    val localCallId: String,
    val sessionConfig: SamiSessionConfig,
    val connectConfig: ConnectConfig,
    val ttsConfig: SamiTtsConfig,
    val commonConfig: CommonConfig,
)
