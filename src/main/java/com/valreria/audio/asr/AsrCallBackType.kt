/*
 * Lists the kinds of outcome an ASR callback can report.
 */
package com.valreria.audio.asr

enum class AsrCallBackType {
    ASR_START,
    AS_SUCCESS,
    ASR_CANCEL,
    ASR_FAILED,
    ASR_FAILED_SERVER,
    ASR_FAILED_TOKEN,
    ASR_STREAM
}
