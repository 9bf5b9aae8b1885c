/*
 * Holds user, device, app version, conversation and bot identifiers; only packageType may be null.
 */
package com.valreria.im.internal.network.link.service.sami

data class SAMICommonConfig(
    val userId: String,
    val deviceId: String,
    val appVersion: String,
    val updateVersionCode: String,
    val packageType: String? = null,
    val conversationId: String,
    val botId: String
)
