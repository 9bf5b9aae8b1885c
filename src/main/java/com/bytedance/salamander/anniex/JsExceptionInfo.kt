package com.bytedance.salamander.anniex

/**
 * Holds the request, response, URL and extra string pairs for a JS exception; timestamp starts at
 * -1.
 */
class JsExceptionInfo {
    var request: LoadingTimeEvent? = null
    var response: ResponseData? = null
    var timestamp: Long = -1L
    var url: String? = null
    var extras: Map<String, String>? = null
}
