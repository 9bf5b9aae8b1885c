/*
 * Service LayoutPreloader calls with false for QA_COMBINE and true for QA_COMBINE_NEW.
 */
package com.bytedance.edu.tutor.card

import com.bytedance.news.common.service.manager.IService

interface QACombinePreloadService : IService {
    fun preload(newLayout: Boolean)
}
