/*
 * Carries out the deep link SDK's network requests. post and get forward to j.b() and return its
 * String result. fetchScheme builds an IRedirectApi for the given URL and sends it with an e
 * params object. RedirectCallback then passes either response.a() with the Location header, or the
 * failure, to the SDK callback. Only post catches an exception type, turning it into an empty
 * string, while get lets exceptions reach its caller.
 */
package com.bytedance.edu.tutor.zlink

import com.bytedance.common.utility.c_2 as c
import com.bytedance.common.utility.j
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.retrofit2.ac
import com.bytedance.retrofit2.b_2 as b
import com.bytedance.ttnet.b.e
import com.bytedance.ttnet.utils.RetrofitUtils
import com.bytedance.ug.sdk.deeplink.b.a
import com.bytedance.ug.sdk.deeplink.interfaces.INetwork
import java.util.Locale

class ZLinkNetworkImpl : INetwork {

    override fun post(
        url: String?,
        headers: Map<String, String>?,
        body: ByteArray?,
        timeout: Long,
        gzip: Boolean,
        contentType: String?,
        addCommonParams: Boolean
    ): String {
        return try {
            Logger2.debug("ZLinkInitTask", "ZLinkNetworkImpl post url:$url")
            // The headers and timeout arguments are not passed on; body, gzip, content type and
            // the common-params flag are.
            j.b().a(url, body, gzip, contentType, addCommonParams)
        } catch (e: c) {
            // A c exception is printed and the caller receives "" instead of an exception.
            e.printStackTrace()
            ""
        }
    }

    override fun get(
        url: String?,
        headers: Map<String, String>?,
        needCommonParams: Boolean,
        timeout: Long
    ): String {
        Logger2.debug("ZLinkInitTask", "ZLinkNetworkImpl get url:$url")
        val config = j.a()
        // needCommonParams is copied onto the config before the request, and the timeout argument
        // is not used.
        config.a = needCommonParams
        return j.b().a(url, headers, config)
    }

    override fun fetchScheme(url: String?, userAgent: String?, action: Int, callback: a?) {
        Logger2.debug("ZLinkInitTask", "ZLinkNetworkImpl fetchScheme url:$url")
        val api = RetrofitUtils.b(url).a(IRedirectApi::class.java)
        val params: e = com.bytedance.ttnet.b.e()
        params.j = true
        params.u = false
        params.c = action
        // A null url is sent as "". If fetchSchema returns null, nothing is enqueued and the
        // callback never fires.
        val call = api.fetchSchema(url = url ?: "", params = params)
        call?.enqueue(RedirectCallback(callback))
    }

    class RedirectCallback(private val callback: a?) : com.bytedance.retrofit2.e<String> {

        override fun onResponse(call: b<String>, response: ac<String>) {
            try {
                // The redirect target is read from the Location header
                var location = ""
                // Header names are compared in lower case with Locale.ROOT, so "Location" matches
                // in any casing. The first match wins, and with no match location stays "".
                for (header in response.b()) {
                    if (header.a.lowercase(Locale.ROOT) == "location") {
                        location = header.b
                        break
                    }
                }
                // Any exception here, including one thrown by the callback, is only logged.
                callback?.a(response.a(), location)
            } catch (e: Throwable) {
                Logger2.error("ZLinkNetworkImpl", e.message, e)
            } finally {
                // The call is cancelled whether or not reading the headers succeeded.
                call.cancel()
            }
        }

        override fun onFailure(call: b<String>, t: Throwable) {
            // A null callback means failures are silently dropped.
            callback?.a(t)
        }
    }
}
