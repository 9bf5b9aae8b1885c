/*
 * Picks the container for a hybrid activity. Pages whose intent host or container_type extra is
 * live_tutor ask LiveTutorHybridService for one, and every other page gets a
 * CommonHybridContainer, as does a live_tutor page when that service or its container is null.
 */
package com.edu.tutor.business.hybrid.container

import com.bytedance.news.common.service.manager.lookup.getServiceOf
import com.edu.tutor.business.hybrid.TutorHybridActivity
import com.edu.tutor.business.hybrid.service.LiveTutorHybridService

object HybridContainerFactory {
    fun getHybridContainer(activity: TutorHybridActivity): BaseHybridContainer {
        // live_tutor 的页面交由活人课服务提供容器，取不到时回退到通用容器
        val container = if (activity.intent?.data?.host == "live_tutor"
                || activity.intent?.getStringExtra("container_type") == "live_tutor")
            getServiceOf(LiveTutorHybridService::class)?.getHybridContainer(activity)
        else CommonHybridContainer(activity)
        return container ?: CommonHybridContainer(activity)
    }
}
