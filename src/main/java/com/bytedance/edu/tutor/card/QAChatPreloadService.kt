/*
 * Service LayoutPreloader calls, with no arguments, for the QA_CHAT layout.
 */
package com.bytedance.edu.tutor.card

import com.bytedance.news.common.service.manager.IService

interface QAChatPreloadService : IService {
    fun preload()
}
