/*
 * Facade that routes resource tracking and Gecko queries to IResourceService and IGeckoService,
 * each fetched through ServiceManager on first use. The two lookups are separate lazy delegates,
 * so one service can be present while the other is not. Every method degrades when its service is
 * missing: list queries return a new empty ArrayList, isTargetResponse returns false, getGeckoInfo
 * returns null, and channel versions return -1. Calls that return nothing are silently dropped in
 * that case.
 */
package com.bytedance.ies.stark.core.resource

import android.view.View
import com.bytedance.ies.stark.framework.service.ServiceManager
import com.bytedance.ies.stark.framework.service.gecko.IGeckoService

object ResourceManager {
    /**
     * lazy caches the lookup result, null included, so if the service is absent on first use it
     * stays absent for the life of the process.
     */
    private val resourceServiceDelegate = lazy {
        ServiceManager.getService(IResourceService::class.java)
    }
    private val geckoServiceDelegate = lazy { ServiceManager.getService(IGeckoService::class.java) }
    private val resourceService: IResourceService?
        get() = resourceServiceDelegate.value
    private val geckoService: IGeckoService?
        get() = geckoServiceDelegate.value

    fun getResourceList(): List<ResourceResponse> {
        // Each miss allocates a fresh empty list, so callers never share or mutate a common
        // fallback instance.
        return resourceService?.getResourceList() ?: ArrayList()
    }

    fun addResourceLoadClient(client: ResourceLoaderClient) {
        resourceService?.addResourceLoadClient(client)
    }

    fun removeResourceLoadClient(client: ResourceLoaderClient) {
        resourceService?.removeResourceLoadClient(client)
    }

    fun onRequest(request: ResourceRequest) {
        resourceService?.onRequest(request)
    }

    fun onResponse(response: ResourceResponse) {
        resourceService?.onResponse(response)
    }

    fun getInstanceResponseList(view: View?): List<ResourceResponse> {
        return resourceService?.getInstanceResponseList(view) ?: ArrayList()
    }

    fun getInstanceOrNullResponseList(view: View?): List<ResourceResponse> {
        return resourceService?.getInstanceOrNullResponseList(view) ?: ArrayList()
    }

    fun clearInstanceResponseList(view: View?) {
        resourceService?.clearInstanceResponseList(view)
    }

    fun isTargetResponse(view: View?, response: ResourceResponse): Boolean {
        return resourceService?.isTargetResponse(view, response) ?: false
    }

    fun getGeckoInfo(key: String?): GeckoInfo? {
        return resourceService?.getGeckoInfo(key)
    }

    fun clearGeckoResource() {
        geckoService?.clearResource();
    }

    fun getGeckoChannelVersion(ak: String, channel: String): Long {
        // -1 marks an unknown version, for example when no Gecko service is registered.
        return geckoService?.getChannelVersion(ak,channel) ?: -1
    }

    fun setXResourceLoaderCDNCacheDisabled(disabled: Boolean) {
        resourceService?.setXResourceLoaderCDNCacheDisabled(disabled)
    }
}
