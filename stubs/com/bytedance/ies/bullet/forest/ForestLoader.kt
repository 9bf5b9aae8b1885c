// Stand-in for the maker's resource loader (package com.bytedance.ies.bullet.forest): reads a resource's bytes from its URL on a worker thread and hands the result to the main thread.
package com.bytedance.ies.bullet.forest

import android.os.Handler
import android.os.Looper
import com.bytedance.forest.model.Scene
import java.net.URL

object ForestLoader {
    class Response(val url: String, val isSucceed: Boolean, val bytes: ByteArray?, val error: Throwable?)

    fun fetchResourceAsync(url: String, scene: Scene, requestParams: Map<String, Any>?, callback: (Response) -> Unit) {
        Thread {
            val response = try {
                Response(url, true, URL(url).openStream().use { it.readBytes() }, null)
            } catch (e: Exception) {
                Response(url, false, null, e)
            }
            Handler(Looper.getMainLooper()).post { callback(response) }
        }.start()
    }
}
