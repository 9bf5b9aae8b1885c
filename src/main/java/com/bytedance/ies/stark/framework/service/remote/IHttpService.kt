package com.bytedance.ies.stark.framework.service.remote

import com.bytedance.ies.stark.framework.service.IAutoService
import org.json.JSONObject

/**
 * 网络请求服务
 * 业务方可实现IHttpService接口。
 */
interface IHttpService : IAutoService {

    /**
     * Sends a GET request.
     */
    fun <T> get(url: String, headers: Map<String, String>, callback: HttpCallback<T>)

    /**
     * Sends a POST request.
     */
    fun <T> post(url: String, body: JSONObject, callback: HttpCallback<T>)

}
