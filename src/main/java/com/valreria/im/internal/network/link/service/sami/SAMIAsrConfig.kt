/*
 * Holds the ASR audio format, language and extra string; format defaults to pcm.
 */
package com.valreria.im.internal.network.link.service.sami

data class SAMIAsrConfig(
    val format: String = "pcm",
    val language: String = "",
    val extra: String = "",
)
