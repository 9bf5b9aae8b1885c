package com.bytedance.ies.bullet.prefetch

import android.net.Uri

/**
 * Uri解析替换接口
 *
 */
interface UriResolver {

    /**
     * 进行uri的解析以及替换
     *
     * @param uri 当前预请求的uri
     * @param bid 当前业务id
     * @param baseUri 当前预请求的base uri
     */
    fun resolve(uri: Uri, bid: String, baseUri: String?): PrefetchResource
}
