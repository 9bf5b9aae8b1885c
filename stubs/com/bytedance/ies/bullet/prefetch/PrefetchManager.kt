// Stand-in for the maker's hybrid container kit (package com.bytedance.ies.bullet.prefetch): makes a page's prefetch requests over OkHttp, at the address the app's HTTP client would call, and keeps each answer until it expires.
package com.bytedance.ies.bullet.prefetch

import android.net.Uri
import android.os.SystemClock
import android.util.Log
import com.bytedance.retrofit2.w
import java.util.concurrent.ConcurrentHashMap
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

object PrefetchManager {
    private class Answer(val body: String, val expiresAt: Long)

    private val client by lazy { OkHttpClient() }

    /** Answers by page URI and request URL. */
    private val answers = ConcurrentHashMap<String, Answer>()

    /** Makes each request of [resource] for the page at [uri]; the calling thread waits for them. */
    fun prefetch(uri: Uri, resource: PrefetchResource) {
        val apis = resource.config.optJSONArray("apis") ?: return
        for (i in 0 until apis.length()) {
            val api = apis.optJSONObject(i) ?: continue
            val url = api.optString("url").takeIf { it.isNotEmpty() } ?: continue
            val key = "$uri|$url"
            if ((answers[key]?.expiresAt ?: 0L) > SystemClock.elapsedRealtime()) continue
            // A "static" field is sent with its given value.
            val data = JSONObject()
            api.optJSONObject("data")?.let { fields ->
                fields.keys().forEach { name ->
                    fields.optJSONObject(name)?.takeIf { it.optString("type") == "static" }?.let { data.put(name, it.opt("value")) }
                }
            }
            val request = Request.Builder().url(w.target(url))
            api.optJSONObject("headers")?.let { headers -> headers.keys().forEach { request.header(it, headers.optString(it)) } }
            if (api.optString("method").equals("post", ignoreCase = true)) {
                request.post(data.toString().toRequestBody("application/json".toMediaType()))
            }
            runCatching {
                client.newCall(request.build()).execute().use { response ->
                    if (response.isSuccessful) {
                        answers[key] = Answer(response.body?.string().orEmpty(), SystemClock.elapsedRealtime() + api.optLong("expireMs", 30000L))
                    }
                }
            }.onFailure { Log.w("PrefetchManager", "prefetch of $url failed", it) }
        }
    }
}
