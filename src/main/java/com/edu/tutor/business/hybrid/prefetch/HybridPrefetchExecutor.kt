package com.edu.tutor.business.hybrid.prefetch

import com.bytedance.ies.bullet.prefetch.d

/**
 * The network executor that the hybrid context hands to the container's prefetch.
 */
class HybridPrefetchExecutor : d()
