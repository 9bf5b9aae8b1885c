/*
 * Service LayoutPreloader calls to preload for the SIMILAR layout type.
 */
package com.bytedance.edu.tutor.card

import com.bytedance.news.common.service.manager.IService

interface SimilarPreloadService : IService {
    fun preload()
}
