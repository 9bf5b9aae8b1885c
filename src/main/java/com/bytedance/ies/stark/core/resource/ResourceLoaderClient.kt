/*
 * Listener with empty defaults, so subclasses override only the load-start or load-finish callback
 * they need.
 */
package com.bytedance.ies.stark.core.resource

open class ResourceLoaderClient {
    open fun onLoadStart(request: ResourceRequest) {
    }

    open fun onLoadFinish(response: ResourceResponse) {
    }
}
