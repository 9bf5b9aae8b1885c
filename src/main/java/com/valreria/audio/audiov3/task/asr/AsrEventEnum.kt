/*
 * Pairs each ASR event with a numeric code and a text label; codes 500 to 512 are all distinct but
 * not in declaration order, so an entry's ordinal never equals its code offset.
 */
package com.valreria.audio.audiov3.task.asr

enum class AsrEventEnum(val code: Int, val text: String) {
    ASR_TASK_FAIL(500, "ASR_START"),

    ASR_SUCCESS(501, "AS_SUCCESS"),

    /**
     * Code 510 sits between 501 and 502, so look events up by code rather than by position.
     */
    ASR_RESPONSE(510, "ASR_RESPONSE"),

    ASR_CANCEL(502, "ASR_CANCEL"),

    ASR_SESSION_FAIL(503, "ASR_SESSION_FAIL"),

    ASR_SESSION_START(511, "ASR_SESSION_START"),

    ASR_SESSION_FINISH(508, "ASR_SESSION_FINISH"),

    ASR_SESSION_CANCEL(509, "ASR_SESSION_CANCEL"),

    ASR_NETWORK_FAILED(504, "ASR_NETWORK_FAILED"),
    ASR_TIMEOUT(505, "ASR_TIMEOUT"),
    ASR_TOKEN_FAIL(506, "ASR_TOKEN_FAIL"),
    ASR_NOT_NETWORK(507, "ASR_NOT_NETWORK"),

    ASR_STREAM(512, "ASR_STREAM")
}
