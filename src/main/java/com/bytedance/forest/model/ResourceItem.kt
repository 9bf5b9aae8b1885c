/*
 * Describes one resource to fetch. Its URL, persistence, optional expiry, offline flag and network
 * worker are fixed at construction. The post-processor, retry count and tag remain mutable
 * afterwards.
 */
package com.bytedance.forest.model

import com.bytedance.forest.pollyfill.NetWorker
import com.bytedance.forest.postprocessor.ForestPostProcessor

/**
 * A single resource to load, identified by its URL.
 */
class ResourceItem(
    // actual uri to fetch
    val url: String,
    val persistent: Boolean = false,
    val expireTime: Long? = null,
    val offline: Boolean = false,
    val netWorker: NetWorker = NetWorker.Downloader
) {

    var postProcessor: ForestPostProcessor<*>? = null

    var retryCount: Int = 0

    var tag = ""

    /**
     * Adds postProcessor to the primary parameters, assigning it after the primary constructor has
     * run.
     */
    constructor(
        url: String,
        persistent: Boolean = false,
        expireTime: Long? = null,
        offline: Boolean = false,
        netWorker: NetWorker = NetWorker.Downloader,
        postProcessor: ForestPostProcessor<*>? = null
    ) : this(url, persistent, expireTime, offline, netWorker) {
        this.postProcessor = postProcessor
    }
}
