/*
 * Sends GET and POST requests over HttpURLConnection. All three public calls go through request,
 * which sets the headers, writes an optional body, checks the status and reads the whole response
 * into memory. The text forms decode the response as UTF-8, while postForBytes returns the raw
 * bytes.
 */
package com.bytedance.edu.tutor.applog

import com.bytedance.common.utility.c_2
import java.net.HttpURLConnection
import java.net.URL

/**
 * The HTTP calls of the analytics SDK: an answer other than 2xx throws c_2 with its status.
 */
class AppLogClient {

    fun get(url: String?, headers: Map<String, String>?, extra: Any?): String =
        String(request("GET", url, null, headers), Charsets.UTF_8)

    fun post(url: String, data: ByteArray, headers: Map<String, String>, extra: Any?): String =
        String(request("POST", url, data, headers), Charsets.UTF_8)

    fun postForBytes(url: String?, bytes: ByteArray?, headers: Map<String, String>?, extra: Any?): ByteArray =
        request("POST", url, bytes, headers)

    /**
     * A null body opens no output stream and leaves doOutput unset, so a POST with no bytes sends
     * only its headers.
     */
    private fun request(method: String, url: String?, body: ByteArray?, headers: Map<String, String>?): ByteArray {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            headers?.forEach { (name, value) -> connection.setRequestProperty(name, value) }
            if (body != null) {
                connection.doOutput = true
                connection.outputStream.use { it.write(body) }
            }
            // Reading responseCode sends the request and waits for the answer, so the body has to
            // be written before this line.
            val status = connection.responseCode
            if (status !in 200..299) {
                throw c_2(status, connection.responseMessage ?: "")
            }
            return connection.inputStream.use { it.readBytes() }
        } finally {
            // Disconnect runs after a success and after the status exception alike. By then the
            // body is already copied into a byte array.
            connection.disconnect()
        }
    }
}
