/*
 * Sends GET and POST requests through a NetworkClient and returns the response as a String. POST
 * bodies are either the JSON text or a URL-encoded form built from the JSON object's keys.
 */
package com.edu.tutor.middleware.share.impl

import com.bytedance.edu.tutor.applog.NetworkClient
import com.edu.tutor.middleware.share.util.TutorShareLog
import org.json.JSONObject
import java.net.URLEncoder

class ShareNetworkImpl : com.bytedance.ug.sdk.share.api.b.k {

    /**
     * The client is created on the first request, not when this object is constructed.
     */
    private val networkClientLazy = lazy {
        NetworkClient()
    }

    private val networkClient by networkClientLazy

    override fun a(): String = ""

    override fun a(requestType: Int, url: String): String {
        TutorShareLog.log("get url:$url")
        return networkClient.get(url)
    }

    override fun a(requestType: Int, url: String?, json: JSONObject?): String {
        TutorShareLog.log("post url:$url")
        // A null JSON object is sent as "{}" rather than as an empty body.
        val postDataArr = (json?.toString() ?: "{}").toByteArray()
        return networkClient.post(url.orEmpty(), postDataArr, false, "application/json", true)
    }

    override fun b(requestType: Int, url: String?, json: JSONObject?): String {
        TutorShareLog.log("post form url:$url")
        val arrays = ArrayList<String>()
        json?.keys()?.forEach {
            // Each value is read as a string, so nested objects become their JSON text. For
            // example, {"a":"x y","b":1} becomes a=x+y&b=1, because URLEncoder turns spaces into
            // '+'.
            val value = json.optString(it, "")
            val keyval = "${URLEncoder.encode(it, "UTF-8")}=${URLEncoder.encode(value, "UTF-8")}"
            arrays.add(keyval)
        }
        val postDataArr = arrays.joinToString("&").toByteArray()
        return networkClient.post(url, postDataArr, false, "application/x-www-form-urlencoded", true)
    }

    override fun a(throwable: Throwable?): Int = 0

}
