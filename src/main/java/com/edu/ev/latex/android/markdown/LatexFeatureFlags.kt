/*
 * Caches the three switches from IOnetexAsyncParseService in top-level lazy properties: the
 * service is looked up on first access and that result is reused afterwards, so values never
 * refresh. LatexFeatureFlags exposes the same values again as functions.
 */
package com.edu.ev.latex.android.markdown

import com.bytedance.news.common.service.manager.ServiceManager
import kotlin.LazyThreadSafetyMode

// 第一次访问时求值；默认线程安全
val isPreComputeTextEnabled by lazy {
    val service = ServiceManager.get(IOnetexAsyncParseService::class.java)
    service.isPreComputeText()
}

// 第一次访问时求值；不做线程同步
val isOnetexAsyncParseEnabled by lazy<Boolean>(LazyThreadSafetyMode.NONE){
    // NONE mode means two threads reading this first at the same time may each query the service.
    val service = ServiceManager.get(IOnetexAsyncParseService::class.java)
    service.isOnetexAsyncParse()
}

// 第一次访问时求值；不做线程同步
val isLatexBitmapCacheEnabled by lazy<Boolean>(LazyThreadSafetyMode.NONE){
    val service = ServiceManager.get(IOnetexAsyncParseService::class.java)
    service.isUseLatexBitmapCache()
}

/** The switches above, under the name the markdown view calls them by. */
object LatexFeatureFlags {
    fun isOnetexAsyncParseEnabled(): Boolean = com.edu.ev.latex.android.markdown.isOnetexAsyncParseEnabled

    fun isLatexBitmapCacheEnabled(): Boolean = com.edu.ev.latex.android.markdown.isLatexBitmapCacheEnabled

    fun isPreComputeTextEnabled(): Boolean = com.edu.ev.latex.android.markdown.isPreComputeTextEnabled
}
