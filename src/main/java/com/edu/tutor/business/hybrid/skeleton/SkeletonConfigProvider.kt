/*
 * Matches hybrid page URIs to skeleton image entries and warms the image cache. checkSkeletonConf
 * loads the skeleton settings on the IO dispatcher, keeps only valid entries and asks the shared
 * HybridSkeletonImageCache to preload them. findSkeletonImageWithUrl later scans a snapshot of
 * that cache's keyed entries. It returns the entry together with its file only when both a
 * matching key and a file exist.
 */
package com.edu.tutor.business.hybrid.skeleton

import android.net.Uri
import com.bytedance.edu.tutor.coroutine.AppCoroutineScope
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.log.debug
import com.bytedance.edu.tutor.settings.HybridSettings
import com.bytedance.news.common.settings.f
import com.edu.tutor.middleware.hybrid.skeleton.HybridSkeletonConfig
import com.edu.tutor.middleware.hybrid.skeleton.HybridSkeletonConfig.SkeletonEntry
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object SkeletonConfigProvider {
    @JvmField
    val skeletonMatcher = HybridSkeletonImageCache()

    suspend fun getSkeletonConfig2(): List<SkeletonEntry> {
        // A null config or a null conf list gives an empty list instead of null.
        return withContext(Dispatchers.IO) {
            readSkeletonConfig()
        }?.conf ?: emptyList()
    }

    /*匹配骨架图*/
    /**
     * 用 uri 的 path 在骨架图配置中查找匹配的配置，并取得对应的骨架图文件
     */
    fun findSkeletonImageWithUrl(uri: Uri): Pair<SkeletonEntry, File>? {
        val query = uri.path
        if (query.isNullOrEmpty()) return null
        "HybridSkeletonC".debug { "findSkeletonImageWithUrl >>> uri=$uri" }
        var skeletonInfo: SkeletonEntry? = null
        skeletonMatcher.readSnapshot {
            // The keys are copied to a list and scanned in order, and the first key found anywhere
            // in the path wins. With keys "home" and "home/detail", the path "/home/detail"
            // matches whichever key the snapshot lists first.
            val keys = it.keys.toList()
            for (i in 0 until keys.size) {
                val key = keys.getOrNull(i) ?: continue
                if (query.contains(key)) {
                    "HybridSkeletonC".debug { "findSkeletonImageWithUrl: hit, key=$key, conf=${it[key]}" }
                    skeletonInfo = it[key]
                    break
                } else {
                    "HybridSkeletonC".debug { "findSkeletonImageWithUrl: missed, key=$key, conf=${it[key]}" }
                }
            }
        }
        if (skeletonInfo != null) {
            // An entry that matches but has no file still gives null, the same result as no match.
            val skeletonImage = skeletonMatcher.getSkeletonFile(skeletonInfo!!)
            skeletonImage?.let {return skeletonInfo!! to it}
        }
        return null
    }

    /*配置检查和缓存*/
    // 延迟 3s 后读取配置，并预加载有效配置的骨架图资源
    fun checkSkeletonConf() {
        if ("HybridSkeletonC".isNotEmpty()) Logger2.info("HybridSkeletonC", "checkSkeletonConf >>>")
        // This runs in AppCoroutineScope, so it returns at once, and the delayed work does not
        // depend on the caller's lifetime.
        AppCoroutineScope.launch {
            delay(3000)
            val skeletonConf = getSkeletonConfig2().filter {
                it.isValid()
            }
            if ("HybridSkeletonC".isNotEmpty()) Logger2.info("HybridSkeletonC", "checkSkeletonConf: try preload skeleton res, size=${skeletonConf.size}")
            skeletonMatcher.tryPreloadSkeletonRes(skeletonConf)
        }
    }

    fun readSkeletonConfig(): HybridSkeletonConfig? =
        f.a(HybridSettings::class.java).getSkeletonConfig()
}
