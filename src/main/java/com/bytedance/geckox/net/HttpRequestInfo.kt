/*
 * Records one download request's CDN and timing details and reports them as a "geckosdk_cdn_stats"
 * statistics event. The URL, CDN domain and package size are fixed at construction. Callers fill
 * the mutable fields, then call report(), which copies them into a JSONObject and passes it to
 * StatisticUtils.onEvent.
 */
package com.bytedance.geckox.net

import com.bytedance.iesgurd.statistic.StatisticUtils
import org.json.JSONObject

internal data class HttpRequestInfo(
    val url: String,
    val cdnDomain: String,
    val packageSize: Long
) {

    /**
     * Body properties are not in the primary constructor, so the data-class equals, hashCode and
     * copy use only url, cdnDomain and packageSize.
     */
    var traceTagId: String? = null

    ///CDN返回的标志
    var responseCache: String? = null

    //客户端网络的出口ip地址
    var clientIp: String? = null

    //客户端网络ip版本
    var clientIpVersion: String? = null

    //服务器地址
    var serverIp: String? = null

    //状态码
    var httpStatus: Int = 0

    //错误码，仅在状态码不为200时上报
    var errorCode: Long = 0

    //打点信息
    var timingDns: Long = 0

    var timingConnect: Long = 0

    var timingSend: Long = 0

    var timingSsl: Long = 0

    var timingWait: Long = 0

    var timingProxy: Long = 0

    var timingReceive: Long = 0

    var timingIsSocketReused: String? = null

    var timingTotal: Long = 0

    var access: String? = null

    //下载耗时
    var downloadDuration: Long = 0

    var reserved: Long = 0

    fun report() {

        val obj = JSONObject()

        // String fields that are null or empty are left out of the event, while every numeric
        // timing is written even when it is still 0.
        if(!traceTagId.isNullOrEmpty()) obj.put("tt_trace_tag_id", traceTagId)
        if(!responseCache.isNullOrEmpty()) obj.put("x_response_cache", responseCache)
        if(!clientIp.isNullOrEmpty()) obj.put("client_ip", clientIp)
        if(!clientIpVersion.isNullOrEmpty()) obj.put("client_ip_version", clientIpVersion)
        if(!serverIp.isNullOrEmpty()) obj.put("server_ip", serverIp)

        obj.put("http_status", httpStatus)
        // error_code is sent for any non-200 status, including the default 0 when httpStatus was
        // never set.
        if(httpStatus != 200) obj.put("error_code", errorCode)

        obj.put("timing_dns", timingDns)
        obj.put("timing_connect", timingConnect)
        obj.put("timing_send", timingSend)
        obj.put("timing_ssl", timingSsl)
        obj.put("timing_wait", timingWait)
        obj.put("timing_proxy", timingProxy)
        obj.put("timing_receive", timingReceive)
        if(!timingIsSocketReused.isNullOrEmpty()) obj.put("timing_isSocketReused", timingIsSocketReused)
        obj.put("timing_total", timingTotal)
        if(!access.isNullOrEmpty()) obj.put("access", access)
        obj.put("download_duration", downloadDuration)
        obj.put("cdn_domain", cdnDomain)
        obj.put("package_size", packageSize)
        obj.put("url", url)

        // geckosdk_cdn_stats
        StatisticUtils.onEvent("geckosdk_cdn_stats", obj)
    }
}
