/*
 * Holds what to preload: an optional main resource, a preload type, and sub-resource lists keyed
 * by string, with name and path set after construction.
 */
package com.bytedance.forest.model

import com.bytedance.forest.pollyfill.NetWorker

/**
 * Preload config: a main resource item, a preload type and grouped sub-resource items.
 */
class PreloadConfig(val item: ResourceItem?, val type: PreloadType, val items: Map<String, List<ResourceItem>>) {
    companion object

    var name: String? = null
    var path: String? = null

    /**
     * A null or empty url gives no main item; otherwise it becomes a ResourceItem, by default
     * persistent, online and using NetWorker.Downloader.
     */
    constructor(
        url: String?,
        type: PreloadType,
        items: Map<String, List<ResourceItem>>,
        persistent: Boolean = true,
        offline: Boolean = false,
        downloader: NetWorker = NetWorker.Downloader
    ) : this(if (url == null || url.isEmpty()) null else ResourceItem(url, persistent = persistent, offline = offline, netWorker = downloader), type, items)
}
