/*
 * Bridges the Lynx resource service interface to Forest loaders. initLynxResourceServiceAdapter
 * stores the config, builds a Forest config and creates an empty loader map. Fetch and preload
 * calls then create a default Forest loader on first use and route each request either to a loader
 * registered for the template URL in the request params or to that default. Request params become
 * Forest request params, and Forest operations and responses are wrapped in ResourceRequestAdapter
 * and ResourceResponseAdapter. parseChannelBundleByPrefix, both fetch methods, preload and
 * initForest log an error and return early until initialization has run.
 */
package com.bytedance.lynx.service.adapter.common.resource

import com.bytedance.forest.Forest
import com.bytedance.forest.chain.fetchers.GeckoXAdapter
import com.bytedance.forest.model.Scene
import com.bytedance.forest.model.f
import com.bytedance.forest.model.p
import com.bytedance.forest.utils.q
import com.bytedance.lynx.service.model.LynxServiceConfig
import com.bytedance.lynx.service.resource.ChunkBlockIndexingInfo
import com.zenlafen.tasm.base.LLog
import com.zenlafen.tasm.service.LynxResourceServiceRequestParams
import com.zenlafen.tasm.service.g
import com.zenlafen.tasm.service.m
import java.io.File
import java.util.HashMap
import java.util.concurrent.locks.ReentrantReadWriteLock

object LynxResourceServiceAdapter : ChunkBlockIndexingInfo {

    /**
     * Declared lateinit, so isInitial checks it with ::isInitialized rather than a null test.
     */
    private lateinit var lynxServiceConfig: LynxServiceConfig
    /**
     * Built once during initialization; initForest passes it to every default loader it creates.
     */
    private var forestConfig: f? = null
    /**
     * Null until the first fetch, preload or initForest call; each initForest call replaces it
     * with a new instance.
     */
    private var forestLoader: Forest? = null
    /**
     * Filled and cached on the first parseChannelBundleByPrefix call that gets a non-null parse
     * result.
     */
    private var appFileDir: File? = null

    private var forestLoaderMap: HashMap<String, Forest>? = null
    // Loaders registered per template URL

    private val loaderMapLock = ReentrantReadWriteLock()

    /**
     * Must run before the other calls; calling it again replaces the config and drops every
     * registered loader, but keeps any existing default loader.
     */
    override fun initLynxResourceServiceAdapter(lynxServiceConfig: LynxServiceConfig) {
        this.lynxServiceConfig = lynxServiceConfig
        this.forestConfig = initForestConfig()
        this.forestLoaderMap = HashMap()
    }

    override fun getPrefixAsGeckoCDN(path: String): String? {
        return GeckoXAdapter.getPrefixAsGeckoCDN(path)
    }

    /**
     * Returns a bundle path only if that file already exists on disk; returns null before
     * initialization, when q.a(url, prefix) yields null, or when the file is missing.
     */
    fun parseChannelBundleByPrefix(url: String, prefix: String, accessKey: String): String? {
        if (!isInitial()) {
            LLog.e("LynxResourceServiceAdapter", "Please initialize before call parseChannelBundleByPrefix.")
            return null
        }
        val cdnUrlInfo = q.a(url, prefix)
        return cdnUrlInfo?.let {
            if (appFileDir == null) {
                appFileDir = lynxServiceConfig.b.filesDir
            }

            // Resolve the root directory under the app files directory, falling back to the raw path
            val rootDirPath = lynxServiceConfig.e
            // If building or creating the directory throws, rootDirPath is used as given instead
            // of under the files directory.
            val rootDirFile = try {
                File(appFileDir, rootDirPath).apply {
                    if (!exists()) {
                        mkdirs()
                    }
                }
            } catch (e: Exception) {
                File(rootDirPath)
            }

            val channelDirFile = com.bytedance.geckox.utils.h.a(rootDirFile, accessKey, cdnUrlInfo.b)
            // The leading slash is stripped so the separator is not doubled: a channel dir "/x/ch"
            // and c "/a/b.js" give "/x/ch/a/b.js".
            val bundlePath = "$channelDirFile${File.separator}${it.c.removePrefix("/")}"
            if (File(bundlePath).exists()) {
                bundlePath
            } else {
                null
            }
        }
    }

    /**
     * Non-Forest loaders are logged and dropped; before initialization setLoader ignores the call
     * without logging, and a second loader for the same URL replaces the first.
     */
    override fun addResourceLoader(loader: Any, templateUrl: String) {
        if (loader is Forest) {
            setLoader(templateUrl, loader)
        } else {
            LLog.e("LynxResourceServiceAdapter", "resourceLoader is not forest instance, add resource loader failed.")
        }
    }

    override fun fetchResourceAsync(
        url: String,
        lynxResourceRequestParams: LynxResourceServiceRequestParams,
        callback: com.zenlafen.tasm.service.m
    ): com.zenlafen.tasm.service.f? {
        if (!isInitial()) {
            LLog.e("LynxResourceServiceAdapter", "Please initialize before call fetchResourceAsync.")
            return null
        }
        if (!isForestInitial()) {
            initForest()
        }
        // Falls back to the default loader when params.d is null or no loader is registered for
        // it.
        val existForestLoader =
            lynxResourceRequestParams.d?.let { getLoader(it) } ?: forestLoader!!

        val operation: com.bytedance.forest.model.m? = existForestLoader.fetchResourceAsync(
                url,
                createRequestParams(lynxResourceRequestParams),
                ForestResponseCallback(callback),
            )

        // Returns null when Forest returns no operation.
        operation?.let {
            return ResourceRequestAdapter(it)
        }
        return null
    }

    /**
     * Returns null when Forest creates no sync task or the task yields no response.
     */
    override fun fetchResourceSync(
        url: String,
        lynxResourceRequestParams: LynxResourceServiceRequestParams
    ): g? {
        if (!isInitial()) {
            LLog.e("LynxResourceServiceAdapter", "Please initialize before call fetchResourceSync.")
            return null
        }
        if (!isForestInitial()) {
            initForest()
        }

        val existForestLoader = lynxResourceRequestParams.d?.let {
                getLoader(it)
            } ?: forestLoader!!
        val task = existForestLoader.createSyncRequest(
                url,
                createRequestParams(lynxResourceRequestParams)
            )


        task?.let {
            val requestOperation = ResourceRequestAdapter(it)
            return requestOperation.getResponse()
        }
        return null
    }

    /**
     * Always uses the default loader and ignores any loader registered for params.d.
     */
    fun preload(url: String, lynxResourceRequestParams: LynxResourceServiceRequestParams) {
        if (!isInitial()) {
            LLog.e("LynxResourceServiceAdapter", "Please initialize before call preload.")
            return
        }
        if (!isForestInitial()) {
            initForest()
        }
        forestLoader!!.preload(
                url,
                createRequestParams(lynxResourceRequestParams)
            )
    }

    override fun initForest() {
        if (!isInitial()) {
            LLog.e("LynxResourceServiceAdapter", "Please initialize before call initForest.")
            return
        }
        forestLoader = Forest(lynxServiceConfig.b, forestConfig!!)
    }

    override fun isInitial(): Boolean {
        return ::lynxServiceConfig.isInitialized && forestConfig != null && forestLoaderMap != null
    }

    private fun isForestInitial(): Boolean {
        return forestLoader != null
    }

    /**
     * Returns null before initialization or when nothing is registered for templateUrl.
     */
    private fun getLoader(templateUrl: String): Forest? {
        if (!isInitial()) {
            return null
        }
        loaderMapLock.readLock().lock()
        val existResourceLoader = forestLoaderMap?.get(templateUrl)
        loaderMapLock.readLock().unlock()
        return existResourceLoader
    }

    private fun setLoader(templateUrl: String, forest: Forest) {
        if (!isInitial()) {
            return
        }
        loaderMapLock.writeLock().lock()
        forestLoaderMap?.put(templateUrl, forest)
        loaderMapLock.writeLock().unlock()
    }

    private fun initForestConfig(): f {
        val fileInfo = com.bytedance.forest.model.g(
            "",
            lynxServiceConfig.e,
            lynxServiceConfig.f.toLong(),
            lynxServiceConfig.g,
            lynxServiceConfig.i,
            lynxServiceConfig.j,
            true
        )

        return f(lynxServiceConfig.d, fileInfo).apply {
            f_3 = true
        }
    }

    /**
     * Scene.valueOf throws IllegalArgumentException if params.a's string form names no Scene
     * constant.
     */
    private fun createRequestParams(params: LynxResourceServiceRequestParams): com.bytedance.forest.model.n {
        return com.bytedance.forest.model.n().apply {
            a(Scene.valueOf(params.a.toString()))
            t = params.b
            y = params.c
        }
    }

    /**
     * Wraps each Forest response in ResourceResponseAdapter before passing it to the Lynx
     * callback.
     */
    private class ForestResponseCallback(private val callback: m) :
        (p) -> Unit {
        override fun invoke(it: p) {
            callback.a(ResourceResponseAdapter(it))
        }
    }
}
