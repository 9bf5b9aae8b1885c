package com.valreria.audio.audiov3.config.task.sami.asr

import com.valreria.audio.audiov3.task.asr.AsrEventEnum

/**
 * Only resultState and asrEventEnum must be given; the others default to 0 or empty strings.
 */
public data class AsrResultData(
    public val taskId: String = "",
    public val statusCode: Int? = 0,
    public val statusInfo: String? = "",
    public val resultText: String? = "",
    public val vid: String = "",
    public val timestamp: Long = 0L,
    public val resultState: AsrResultState,
    public val asrEventEnum: AsrEventEnum?
)
