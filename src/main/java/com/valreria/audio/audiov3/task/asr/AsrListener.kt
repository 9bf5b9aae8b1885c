/*
 * Callback interface through which an ASR task hands its owner results, timing reports, events,
 * lifecycle and state changes, and raw data bins.
 */
package com.valreria.audio.audiov3.task.asr

import com.valreria.audio.audiov3.config.task.sami.asr.AsrResultData
import com.valreria.audio.audiov3.config.task.sami.asr.ReportType
import com.valreria.audio.audiov3.task.asr.sami.data.SamiAsrDataBin

interface AsrListener {

    fun onResult(result: AsrResultData)

    fun onReport(
        result: AsrResultData,
        type: ReportType
    )

    fun onEvent(event: AsrEventEnum)

    /**
     * extraMap defaults to null, so callers may omit it and implementations must accept null.
     */
    fun onLifeStateChange(
        lifeState: AsrLifeState,
        taskId: String?,
        extraMap: Map<String, String>? = null
    )

    fun onStateChange(asrState: AsrState)

    fun onData(bin: SamiAsrDataBin?)
}
