package com.bytedance.edu.tutor.applog

import com.bytedance.retrofit2.w
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream

/**
 * Plain HTTP calls that answer the response text; like the RPC layer, calls go to the address
 * that the server setting names.
 */
class NetworkClient {
    private val client = OkHttpClient()

    fun get(url: String): String =
        execute(Request.Builder().url(w.target(url)).build())

    /** Posts data as contentType, gzipped first when compress is set. */
    fun post(url: String?, data: ByteArray, compress: Boolean, contentType: String, addCommonParams: Boolean): String {
        val body = if (compress) gzip(data) else data
        val request = Request.Builder().url(w.target(url.orEmpty()))
            .post(body.toRequestBody(contentType.toMediaTypeOrNull()))
        if (compress) {
            request.header("Content-Encoding", "gzip")
        }
        return execute(request.build())
    }

    private fun gzip(data: ByteArray): ByteArray {
        val out = ByteArrayOutputStream()
        GZIPOutputStream(out).use { it.write(data) }
        return out.toByteArray()
    }

    private fun execute(request: Request): String =
        client.newCall(request).execute().use { it.body?.string().orEmpty() }
}
