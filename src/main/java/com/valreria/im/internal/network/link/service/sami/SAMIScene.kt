/*
 * Holds a scene key, speaker id and waiting time, defaulting to empty and zero.
 */
package com.valreria.im.internal.network.link.service.sami

data class SAMIScene(
    val key: String = "",
    val speakerId: String = "",
    val listenWaitingTime: Int = 0
)
