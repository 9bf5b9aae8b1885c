package com.valreria.audio.audiov3.config.task.sami.asr

import com.valreria.audio.audiov3.task.asr.AsrEventEnum

/**
 * Only asrResultState and reason must be given; the others default to 0 or empty strings.
 */
public data class AsrResultData(
    public val taskId: String = "",
    public val errCode: Int? = 0,
    public val errorMessage: String? = "",
    public val asrResult: String? = "",
    public val vid: String = "",
    public val duration: Long = 0L,
    public val asrResultState: AsrResultState,
    public val reason: AsrEventEnum?
)
