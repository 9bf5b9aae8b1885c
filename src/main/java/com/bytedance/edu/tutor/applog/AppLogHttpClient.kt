/*
 * Adapts AppLogClient to the af interface, delegating each GET and POST to the client and
 * rethrowing c_2 failures as `as` carrying the code from e.a and the original cause.
 */
package com.bytedance.edu.tutor.applog

import android.text.TextUtils
import com.bytedance.bdinstall.af
import com.bytedance.bdinstall.`as`
import com.bytedance.common.utility.c_2

/**
 * AppLog 请求客户端
 */
class AppLogHttpClient : af {

    /**
     * JvmField exposes this as a plain field, so Java callers can swap the client.
     */
    @JvmField
    var client: AppLogClient = AppLogClient()

    override fun a(url: String?, headers: Map<String, String>?): String {
        return try {
            client.get(url, headers, null)
        } catch (e: Exception) {
            // Only GET also catches other exceptions, mapping them to code 400; in the POST
            // methods those pass through unchanged.
            if (e is c_2) {
                throw `as`(e.a, e.cause)
            }
            throw `as`(400, e.cause)
        }
    }

    override fun a(url: String, data: ByteArray, requestHeaders: Map<String, String>): String {
        return try {
            client.post(url, data, requestHeaders, null)
        } catch (e: c_2) {
            throw `as`(e.a, e.cause)
        }
    }

    override fun a(url: String, bytes: ByteArray, contentType: String): String {
        return try {
            val headers = HashMap<String, String>()
            // An empty content type sends no Content-Type header.
            if (!TextUtils.isEmpty(contentType)) {
                headers["Content-Type"] = contentType
            }
            a(url, bytes, headers)
        } catch (e: c_2) {
            throw `as`(e.a, e.cause)
        }
    }

    override fun b(url: String?, bytes: ByteArray?, headers: Map<String, String>?): ByteArray {
        return try {
            client.postForBytes(url, bytes, headers, null)
        } catch (e: c_2) {
            throw `as`(e.a, e.cause)
        }
    }
}
