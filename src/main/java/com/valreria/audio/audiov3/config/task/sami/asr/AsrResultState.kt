/*
 * The three states an AsrResultData carries: success, failure or stream.
 */
package com.valreria.audio.audiov3.config.task.sami.asr

public enum class AsrResultState {
    SUCCESS,
    FAIL,
    STREAM
}
