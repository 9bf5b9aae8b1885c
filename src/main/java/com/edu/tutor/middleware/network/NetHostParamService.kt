package com.edu.tutor.middleware.network

import com.bytedance.news.common.service.manager.IService

/**
 * The headers, url parameters and token-sharing hosts the network layer adds to the app's calls.
 */
interface NetHostParamService : IService {
    fun getCommonHeaders(): java.util.HashMap<String, Any>
    fun getCommonUrlParm(): java.util.HashMap<String, String>
    fun getShareTokenList(): List<String>
    fun boePassHost(): List<String>
    fun boePassPath(): List<String>
    fun addShareConfigHost(shareCookieHosts: List<String>)
}
