/*
 * Maps a LayoutType to its preload service, found through getService. UNKNOWN, or a service that
 * is not found, does nothing.
 */
package com.bytedance.edu.tutor.card

import com.bytedance.news.common.service.manager.lookup.getService

object LayoutPreloader {
    fun preloadForLayout(type: LayoutType) {
        when (type) {
            // Both combine layouts share one service and differ only in the newLayout flag.
            LayoutType.QA_COMBINE -> getService(QACombinePreloadService::class)?.preload(false)
            LayoutType.QA_COMBINE_NEW -> getService(QACombinePreloadService::class)?.preload(true)
            LayoutType.QA_CHAT -> getService(QAChatPreloadService::class)?.preload()
            LayoutType.SIMILAR -> getService(SimilarPreloadService::class)?.preload()
            else -> Unit
        }
    }
}
