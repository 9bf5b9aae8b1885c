package com.bytedance.ies.bullet.prefetch

import org.json.JSONObject

/**
 * Neither method returns a response; results arrive only through Callback2.
 */
interface HttpClient {

    interface Callback2 {
        fun onSuccess(response: Response2)

        fun onFailure(e: Throwable)
    }

    interface StreamCallback {
        fun onSuccess(response: Response2)

        fun onProgress(response: Response2)

        fun onFailure(e: Throwable)
    }

    class Response2 {
        @JvmField
        var statusCode: Int = -1
        @JvmField
        var headers: Map<String, String>? = null
        @JvmField
        var bytes: ByteArray? = null
        @JvmField
        var content: String? = null
    }


    /**
     * Prefetch request
     *
     * @param url
     * @param params url params
     * @param method request method
     * @param body request body
     */
    fun requestAsync(
        url: String,
        params: MutableMap<String, String>,
        method: String,
        body: JSONObject?,
        onlyGetHeader: Boolean,
        headers: Map<String, String>,
        callback: Callback2
    )

    /**
     * Load request
     *
     * @param url
     * @param params url params
     * @param headers http headers
     */
    fun request(
        url: String,
        params: MutableMap<String, String>,
        onlyGetHeader: Boolean,
        headers: MutableMap<String, String>,
        callback: Callback2
    )
}
