package com.bytedance.ies.bullet.prefetch

import android.net.Uri

/**
 * 检索uri，如果未进行任何形式的注册则使用默认的uri解析
 *
 * @param uri 原始uri
 * @param resolverKey 查找已注册解析器所用的key
 * @param bid 当前业务id
 * @param baseUri base uri
 */
internal fun resolveUri(uri: Uri, resolverKey: String?, bid: String, baseUri: String?): PrefetchResource {
    // Uses the resolver registered under resolverKey. If none is found, or its getResource()
    // yields null, DefaultUriResolver handles the uri.
    val pResolver = ResolverRegistry.getProvider(resolverKey)
    return pResolver?.run {
        getResource()?.resolve(uri, bid, baseUri)
    } ?: DefaultUriResolver.resolve(uri, bid, baseUri)
}

/**
 * 为原url追加路径。
 *
 * @param [path]     路径部分
 * @return 追加路径后的url
 */
fun String.appendPath(path: String): String {
    return if (!this.contains("/")) {
        // host
        "$this/$path"
    } else {
        replacePath(path)
    }
}

/**
 * 替换后的url
 *
 * @param [path]     需要替换的path
 * @return 替换后的url。
 */
fun String.replacePath(path: String): String {
    if (this.isEmpty()) return path
    // Without a scheme, everything from the first "/" onward is replaced: "h/a/b".replacePath("c")
    // gives "h/c".
    val schemeIndex = this.indexOf("://")
    val pathStartIndex = if (schemeIndex >= 0) this.indexOf("/", schemeIndex + 3) else this.indexOf("/")
    return if (pathStartIndex >= 0) {
        //// 检查当前路是否为空。空的话直接追加
        if (schemeIndex + 2 == pathStartIndex && schemeIndex >= 0) "$this/$path" else "${this.substring(
            0, pathStartIndex
        )}/$path"
    } else {
        "$this/$path"
    }
}
