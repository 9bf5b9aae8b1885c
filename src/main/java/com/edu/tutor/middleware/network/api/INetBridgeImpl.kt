/*
 * Implements INetBridge on top of com.bytedance.rpc.c.a_2. Every request method first passes its
 * query params, tag and enableFront to setParam, then makes one call. get and getAsync use a, the
 * post and form methods use b, and formWithAnyBody uses c. Sync methods return that call's result
 * as T, and async ones pass an adapter that forwards to a NetCallback. A null api is sent as an
 * empty string.
 */
package com.edu.tutor.middleware.network.api

import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.rpc.f
import com.bytedance.rpc.n
import org.json.JSONObject

class INetBridgeImpl : INetBridge {
    override fun <T> get(
        responseClazz: Class<T>,
        api: String?,
        params: JSONObject?,
        body: JSONObject?,
        enableFront: Boolean,
        tag: String?
    ): T {
        // Unlike the post methods, get passes body to setParam, so its fields go through
        // builder.b, and it passes null where post passes the body.
        setParam(params, body, tag, enableFront)
        return com.bytedance.rpc.c.a_2.a(api ?: "", null, responseClazz)
    }

    override fun <T> getAsync(
        api: String?,
        params: JSONObject?,
        body: JSONObject?,
        enableFront: Boolean,
        tag: String?,
        netCallback: NetCallback<T>
    ) {
        setParam(params, body, tag, enableFront)
        com.bytedance.rpc.c.a_2.a(api ?: "", null, GetCallbackAdapter<T>(netCallback))
    }

    override fun <T> post(
        responseClazz: Class<T>,
        api: String?,
        params: JSONObject?,
        body: JSONObject?,
        enableFront: Boolean,
        tag: String?
    ): T {
        // Only params go through setParam here; body goes straight to b together with
        // responseClazz.
        setParam(params, null, tag, enableFront)
        return com.bytedance.rpc.c.a_2.b(api ?: "", body, responseClazz)
    }

    override fun <T> postAsync(
        api: String?,
        params: JSONObject?,
        body: JSONObject?,
        enableFront: Boolean,
        tag: String?,
        netCallback: NetCallback<T>
    ) {
        setParam(params, null, tag, enableFront)
        com.bytedance.rpc.c.a_2.b(api ?: "", body, PostCallbackAdapter<T>(netCallback))
    }

    /**
     * An error becomes onError with the error's message, and a result is cast to T and passed to
     * onSuccess. The cast is unchecked because T is erased, so a value of the wrong type only
     * fails where the caller uses it.
     */
    internal class GetCallbackAdapter<T>(private val callback: NetCallback<T>) : com.bytedance.rpc.a.a_2 {

        override fun a(error: f) {
            callback.onError(error.message)
        }

        override fun a(result: Any?) {
            callback.onSuccess(result as T)
        }
    }

    /**
     * Forwards exactly as GetCallbackAdapter does; postAsync passes it.
     */
    internal class PostCallbackAdapter<T>(private val callback: NetCallback<T>) : com.bytedance.rpc.a.a_2 {

        override fun a(error: f) {
            callback.onError(error.message)
        }

        override fun a(result: Any?) {
            callback.onSuccess(result as T)
        }
    }

    /**
     * form makes the same setParam and b calls as post.
     */
    override fun <T> form(
        responseClazz: Class<T>,
        api: String?,
        params: JSONObject?,
        body: JSONObject?,
        enableFront: Boolean,
        tag: String?
    ): T {
        setParam(params, null, tag, enableFront)
        return com.bytedance.rpc.c.a_2.b(api ?: "", body, responseClazz)
    }

    override fun <T> postForm(
        api: String?,
        params: JSONObject?,
        body: JSONObject?,
        enableFront: Boolean,
        tag: String?,
        netCallback: NetCallback<T>
    ) {
        setParam(params, null, tag, enableFront)
        com.bytedance.rpc.c.a_2.b(api ?: "", body, PostFormCallbackAdapter<T>(netCallback))
    }

    /**
     * Forwards exactly as GetCallbackAdapter does; postForm passes it.
     */
    internal class PostFormCallbackAdapter<T>(private val callback: NetCallback<T>) : com.bytedance.rpc.a.a_2 {

        override fun a(error: f) {
            callback.onError(error.message)
        }

        override fun a(result: Any?) {
            callback.onSuccess(result as T)
        }
    }

    /**
     * queryMaps 的所有参数，放到url的query中
     * body的所有参数，放到body体中，暂不支持头部传参
     */
    private fun setParam(
        queryMaps: JSONObject? = null,
        bodyMaps: JSONObject? = null,
        tag: String?,
        enableFront: Boolean = true
    ) {
        // Query entries go to builder.a as strings, and body entries go to builder.b after
        // JsonConverter.toJson. The tag follows only if it is non-empty, and enableFront is always
        // set last. Example: queryMaps {"page":2}, tag null and enableFront true give
        // builder.a("page","2") and builder.a(true), with no tag call. The builder is neither
        // returned nor stored.
        val builder = n.c()
        if (queryMaps != null) {
            queryMaps.keys()?.iterator()?.apply {
                while (hasNext()) {
                    val key = next()
                    // opt returns JSONObject.NULL for an explicit JSON null, so such a value is
                    // sent as the text "null".
                    builder.a(key, queryMaps.opt(key)?.toString())
                }
            }
        }
        if (bodyMaps != null) {
            bodyMaps.keys()?.iterator()?.apply {
                while (hasNext()) {
                    val key = next()
                    builder.b(key, JsonConverter.toJson(bodyMaps.opt(key)))
                }
            }
        }
        if (!tag.isNullOrEmpty()) {
            builder.a(tag)
        }
        builder.a(enableFront)
    }

    override fun <T> formWithAnyBody(
        clazz: Class<T>,
        api: String?,
        params: JSONObject?,
        body: Any?,
        enableFront: Boolean,
        tag: String?
    ): T {
        setParam(params, null, tag, enableFront)
        // body can be any object and goes unchanged to c; params still go through setParam.
        return com.bytedance.rpc.c.a_2.c(api ?: "", body, clazz)
    }
}
