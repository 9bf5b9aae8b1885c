package com.edu.tutor.middleware.network.api

import com.bytedance.news.common.service.manager.IService
import org.json.JSONObject

/**
 * Sync methods return the parsed response directly. Async methods report through NetCallback
 * instead.
 */
interface INetBridge : IService {
    /**
     * 同步请求，doget请求
     * @param api 接口路径
     * @param params url的query参数
     * @param body  body的参数
     */
    fun <T> get(
        responseClazz: Class<T>,
        api: String?,
        params: JSONObject?,
        body: JSONObject?,
        enableFront: Boolean,
        tag: String?
    ): T

    /**
     * 异步doget请求
     * @param api 接口路径
     * @param params url的query参数
     * @param body  body的参数
     */
    fun <T> getAsync(
        api: String?,
        params: JSONObject?,
        body: JSONObject?,
        enableFront: Boolean,
        tag: String?,
        netCallback: NetCallback<T>
    )

    /**
     * 同步请求，dopost请求
     * @param api 接口路径
     * @param params url的query参数
     * @param body  post请求时，body的参数
     */
    fun <T> post(
        responseClazz: Class<T>,
        api: String?,
        params: JSONObject?,
        body: JSONObject?,
        enableFront: Boolean,
        tag: String?
    ): T

    /**
     * 异步dopost请求
     * @param api 接口路径
     * @param params url的query参数
     * @param body  post请求时，body的参数
     */
    fun <T> postAsync(
        api: String?,
        params: JSONObject?,
        body: JSONObject?,
        enableFront: Boolean,
        tag: String?,
        netCallback: NetCallback<T>
    )

    /**
     * Synchronous form call: body is passed as the request body, and params and tag are applied
     * first.
     */
    fun <T> form(
        responseClazz: Class<T>,
        api: String?,
        params: JSONObject?,
        body: JSONObject?,
        enableFront: Boolean,
        tag: String?
    ): T

    /**
     * Asynchronous counterpart of form, with the result delivered to netCallback.
     */
    fun <T> postForm(
        api: String?,
        params: JSONObject?,
        body: JSONObject?,
        enableFront: Boolean,
        tag: String?,
        netCallback: NetCallback<T>
    )

    /**
     * Takes a body of any type instead of a JSONObject. The defaults let callers pass only the
     * class and api path.
     */
    fun <T> formWithAnyBody(
        clazz: Class<T>,
        api: String?,
        params: JSONObject? = null,
        body: Any? = null,
        enableFront: Boolean = true,
        tag: String? = null
    ): T
}
