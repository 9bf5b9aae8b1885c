/*
 * Service contract for tracking resource loads: request and response events come in, registered
 * ResourceLoaderClient listeners are managed, and responses can be queried or cleared per
 * container view.
 */
package com.bytedance.ies.stark.core.resource

import android.view.View
import com.bytedance.ies.stark.framework.service.IAutoService

interface IResourceService : IAutoService {
    fun getResourceList(): List<ResourceResponse>

    fun addResourceLoadClient(client: ResourceLoaderClient)

    fun removeResourceLoadClient(client: ResourceLoaderClient)

    fun onRequest(request: ResourceRequest)

    fun onResponse(response: ResourceResponse)

    fun getInstanceResponseList(view: View?): List<ResourceResponse>

    fun getInstanceOrNullResponseList(view: View?): List<ResourceResponse>

    fun clearInstanceResponseList(view: View?)

    fun isTargetResponse(view: View?, response: ResourceResponse): Boolean

    /**
     * Declared non-null here, although ResourceManager exposes it as nullable for the case where
     * no service exists.
     */
    fun getGeckoInfo(key: String?): GeckoInfo

    /**关闭cdn缓存
     * [disabled] true为关闭，false为恢复
     * */
    fun setXResourceLoaderCDNCacheDisabled(disabled: Boolean)
}
