/*
 * Collects resource request and response events, passes each one to the registered
 * ResourceLoaderClient listeners, and keeps a bounded history of responses. History queries take a
 * view and turn it into container ids through the lazily fetched monitor service, then match them
 * against each response's request containerId. Every method that reads or changes the history is
 * synchronized on this instance. The listener list is copy-on-write, so clients can be added or
 * removed while events are being delivered. It also turns an on-device file path into GeckoInfo
 * and stores the CDN-cache switch.
 */
package com.bytedance.ies.stark.framework.impl

import android.view.View
import android.webkit.WebView

import com.bytedance.ies.stark.core.resource.GeckoInfo
import com.bytedance.ies.stark.core.resource.IResourceService
import com.bytedance.ies.stark.core.resource.ResourceLoaderClient
import com.bytedance.ies.stark.core.resource.ResourceRequest
import com.bytedance.ies.stark.core.resource.ResourceResponse
import com.bytedance.ies.stark.framework.HybridDevTool
import com.bytedance.ies.stark.framework.service.ServiceManager
import com.bytedance.ies.stark.framework.service.monitor.IMonitorService
import com.bytedance.ies.stark.util.StarkGlobalSp

import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

class ResourceService : IResourceService {
    /** 记录最大请求数，不能无限制增加 */
    private val MAX_SIZE = 200
    /**
     * Iteration walks a snapshot, so a client that removes itself during a callback causes no
     * ConcurrentModificationException.
     */
    private val resourceLoaderClients = CopyOnWriteArrayList<ResourceLoaderClient>()
    private val resourceList: MutableList<ResourceResponse> = mutableListOf()

    override fun onCreate() {
    }

    @Synchronized
    override fun getResourceList(): List<ResourceResponse> {
        // Returns a copy, so callers can iterate it without holding the lock.
        return resourceList.toList()
    }

    override fun addResourceLoadClient(client: ResourceLoaderClient) {
        resourceLoaderClients.add(client)
    }

    override fun removeResourceLoadClient(client: ResourceLoaderClient) {
        resourceLoaderClients.remove(client)
    }

    override fun onRequest(request: ResourceRequest) {
        for (client in resourceLoaderClients) {
            client.onLoadStart(request)
        }
    }

    @Synchronized
    override fun onResponse(response: ResourceResponse) {
        // The check runs before the add and uses '>', so the list settles at 201 entries and drops
        // the oldest response on each later add.
        if (resourceList.size > MAX_SIZE) {
            resourceList.removeAt(0)
        }
        resourceList.add(response)
        for (client in resourceLoaderClients) {
            // Callbacks run while the instance lock is held.
            client.onLoadFinish(response)
        }
    }

    @Synchronized
    override fun getInstanceResponseList(view: View): List<ResourceResponse> {
        // A missing monitor service or an unknown view both give an empty result.
        val appList = monitorService?.getContainerIdsByView(view)
        if (appList.isNullOrEmpty()) {
            return mutableListOf()
        }
        return resourceList.filter { appList.contains(it.request?.containerId) }.toMutableList()
    }

    @Synchronized
    override fun getInstanceOrNullResponseList(view: View): List<ResourceResponse> {
        val appList = monitorService?.getContainerIdsByView(view)
        return resourceList.filter {
            // A response is kept when either no ids are known for the view or the response has no
            // containerId, and its isWebRequest matches whether the view is a WebView. Failing
            // that, it is kept if its containerId is one of the view's ids. For example, with a
            // WebView and no ids, a non-web response is dropped.
            var satisfy = appList.isNullOrEmpty() || it.request?.containerId.isNullOrBlank()
            if (satisfy) {
                // 如果container是 WebView，那么WebView端产生的请求是符合条件的。其他类型的Container则相反
                satisfy = view is WebView && it.isWebRequest || view !is WebView && !it.isWebRequest
            }
            if (!satisfy) {
                satisfy = appList?.contains(it.request?.containerId) ?: false
            }
            satisfy
        }.toMutableList()
    }

    @Synchronized
    override fun clearInstanceResponseList(view: View) {
        val appList = monitorService?.getContainerIdsByView(view)
        if (appList.isNullOrEmpty()) {
            return
        }
        // An explicit iterator allows removal during the traversal.
        val itr = resourceList.iterator()
        while (itr.hasNext()) {
            val response = itr.next()
            if (appList.contains(response.request?.containerId)) {
                itr.remove()
            }
        }
    }

    /**
     * Not synchronized, because it never reads the history.
     */
    override fun isTargetResponse(view: View, response: ResourceResponse): Boolean {
        val appList = monitorService?.getContainerIdsByView(view)
        if (appList.isNullOrEmpty()) {
            return false
        }
        return appList.contains(response.request?.containerId)
    }

    override fun getGeckoInfo(realPath: String?): GeckoInfo? {
        try {
            // 解析出路径
            val path = realPath?.substring(realPath.indexOf("/files/") + 7)
            val paths = path?.split(File.separator)
            val app = HybridDevTool.getApplication() ?: return null
            if (paths != null && paths.size > 4) {
                val info = GeckoInfo()
                info.resDir = app.filesDir.path + File.separator + paths[0] + File.separator + paths[1]
                info.ak = paths[1]
                info.channel = paths[2]
                info.version = paths[3].toLong()
                // The +5 skips the five separators. Path "a/b/c/5/d/e.js" yields resDir
                // filesDir/a/b, ak b, channel c, version 5 and bundle "e.js". A non-numeric
                // version throws, and the catch then returns null.
                val bundlePath = path.substring(paths[0].length + paths[1].length + paths[2].length +
                        paths[3].length + paths[4].length + 5)
                info.bundle = bundlePath
                return info
            }
        } catch (e: Throwable) {
        }
        return null
    }

    /**
     * 停用CDN缓存，只使用在线资源加载
     */
    override fun setXResourceLoaderCDNCacheDisabled(disabled: Boolean) {
        StarkGlobalSp.putBoolean("force_use_online_resource", disabled)
    }

    /**
     * Resolved on first use. A null result is cached as well.
     */
    private val monitorService by lazy {
        ServiceManager.getService(IMonitorService::class.java)
    }
}
