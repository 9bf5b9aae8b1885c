/*
 * Supplies the HybridContext network executor to prefetch, or null when that lookup or its
 * executor is absent.
 */
package com.edu.tutor.middleware.hybrid.network

import com.bytedance.ies.bullet.prefetch.d
import com.bytedance.ies.bullet.prefetch.o
import com.edu.tutor.middleware.hybrid.HybridContext

class HybridNetworkProvider : o() {
    override fun a(): d? {
        return com.bytedance.news.common.service.manager.a.a(HybridContext::class)?.getNetWorkExecutor()
    }
}
