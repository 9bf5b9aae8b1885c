/*
 * Wraps a ResourceLoaderService so that each load first goes through ResourceHookManager's URL and
 * config rewrites, and so that a ResourceLoadEvent describing the load is sent to BulletMonitor.
 * loadAsync builds the event, rewrites the uri and TaskConfig, and passes base wrapped callbacks.
 * loadSync does the same through syncWrap, but only appends the dev query. handleResult is the
 * shared finishing step: it copies size, source, cache and timing data from the ResourceInfo into
 * the event and emits it. The Gecko and config methods delegate to the loader that
 * ResourceLoaderManager returns for the given bid.
 */
package com.bytedance.stark.plugin.bullet

import android.app.Application
import com.bytedance.ies.bullet.kit.resourceloader.LoadTask
import com.bytedance.ies.bullet.kit.resourceloader.ResourceLoaderManager
import com.bytedance.ies.bullet.kit.resourceloader.ResourceLoaderService
import com.bytedance.ies.bullet.service.base.ResourceFrom
import com.bytedance.ies.bullet.service.base.ResourceInfo
import com.bytedance.ies.bullet.service.base.resourceloader.config.GeckoConfig
import com.bytedance.ies.bullet.service.base.resourceloader.config.ResourceConfig
import com.bytedance.ies.bullet.service.base.resourceloader.config.TaskConfig
import com.bytedance.ies.stark.framework.HybridDevTool
import com.bytedance.ies.stark.framework.XDBLog
import com.bytedance.stark.plugin.bullet.resourceloader.ResourceHookManager
import java.io.File

class ResourceLoaderServiceWrapper(val base: ResourceLoaderService) {

    fun init(application: Application, debug: Boolean) {
        ResourceLoaderManager.init(application, debug)
    }

    /**
     * The event is created before any rewriting so startTime covers the hook work. If a rewrite
     * step throws, the failure is emitted and loading still continues with whatever uri2 held at
     * that point.
     */
    fun loadAsync(uri: String, config: TaskConfig, resolve: (ResourceInfo) -> Unit, reject: (Throwable) -> Unit): LoadTask {
        val e = ResourceLoadEvent()
        e.startTime = System.currentTimeMillis()
        var uri2: String = uri
        try {

            val inputtAccessKey = config.accessKey
            val inputChannel = config.channel

            // Fall back to the access key and channel parsed from the uri when the config lacks either
            val result = if (inputtAccessKey.isNullOrEmpty() || inputChannel.isNullOrEmpty()) {
                ResourceLoaderManager.getLoader(config.bid).parseChannelBundle(uri)
            } else null

            // Values parsed from the uri take priority over the config's own values. If parsing
            // was skipped, or gave a null field, the config value is used.
            val tempAccessKey = result?.accessKey ?: inputtAccessKey
            val tempChannel = result?.channel ?: inputChannel

            // Turns off builtin, offline, memory cache, CDN cache and request reuse, so a forced
            // or hooked channel load cannot be served from any local or cached copy.
            if (ResourceHookManager.forceUseOnlineResource() || ResourceHookManager.needHookChannel(tempAccessKey)) {
                with(config) {
                    disableBuiltin = true
                    disableOffline = true
                    enableMemoryCache = false
                    enableCdnCache = false
                    enableRequestReuse = false
                }
                uri2 = ResourceHookManager.hookChannelIfNeed(uri2, tempAccessKey, tempChannel)
            }
            uri2 = ResourceHookManager.hookUrlIfNeed(uri2)

            // The dev query is appended to both the uri handed to base and config.url, so the two
            // stay consistent for the loader.
            uri2 = ResourceHookManager.appendUrlDevQuery(uri2, false).also {
                config.updateUrl(ResourceHookManager.appendUrlDevQuery(config.url, false))
            }


            e.uri = uri2
            // This first emit reports the rewritten uri. The same event object is emitted again on
            // completion by resolveWrap or rejectWrap, with result data and endTime added.
            BulletMonitor.emit(e)
        } catch (ex: Exception) {
            e.uri = uri2
            e.error = ex
            e.success = false
            BulletMonitor.emit(e)
        }

        // base receives the rewritten uri2, not the caller's uri, and its callbacks are wrapped so
        // completion is recorded before the caller's callbacks run.
        return base.loadAsync(uri2, config, resolveWrap(event = e, resolve = resolve), config.rejectWrap(event = e, reject = reject))
    }

    /**
     * Unlike loadAsync, this path applies no channel or URL hooks and changes no cache flags; it
     * only adds the dev query.
     */
    fun loadSync(uri: String, config: TaskConfig): ResourceInfo {
        return config.syncWrap(uri) {
            ResourceHookManager.appendUrlDevQuery(uri, false).also {
                config.updateUrl(ResourceHookManager.appendUrlDevQuery(config.url, false))
            }.let { uri ->
                base.loadSync(uri, config)
            }
        }
    }

    fun cancel(task: LoadTask) {
        base.cancel(task)
    }


    fun getPreloadConfigs(bid: String): Map<String, String> {
        return ResourceLoaderManager.getLoader(bid).getPreloadConfigs()
    }

    fun registerGeckoConfig(ak: String, bid: String, config: GeckoConfig) {
        ResourceLoaderManager.getLoader(bid).registerGeckoConfig(ak, config)
    }

    fun unRegisterGeckoConfig(ak: String, bid: String) {
        ResourceLoaderManager.getLoader(bid)?.unRegisterGeckoConfig(ak)
    }

    fun getResourceConfig(bid: String): ResourceConfig {
        return ResourceLoaderManager.getLoader(bid).getResourceConfig()
    }

    fun deleteResource(bid: String, info: ResourceInfo) {
        base.deleteResource(info)
    }

    /**
     * The event keeps the uri as passed in, before the dev query is added. On success,
     * handleResult emits the event. On failure, the error and this config's pipelineInfo are
     * recorded, the event is emitted, and the same exception is rethrown to the caller.
     */
    private fun TaskConfig.syncWrap(uri: String, block: (String) -> ResourceInfo): ResourceInfo {
        val event = ResourceLoadEvent()
        event.uri = uri
        event.startTime = System.currentTimeMillis()

        try {
            return block(uri).apply {
                handleResult(event, this)
            }
        } catch (ex: Throwable) {
            event.error = ex
            event.success = false
            event.pipelineInfo = pipelineInfo
            BulletMonitor.emit(event)
            throw ex
        }
    }

    /**
     * handleResult runs first, so the event is emitted before the caller's resolve callback sees
     * the result.
     */
    private fun resolveWrap(event: ResourceLoadEvent?, resolve: (ResourceInfo) -> Unit): (ResourceInfo) -> Unit {
        return { resourceInfo ->
            handleResult(event, resourceInfo)
            resolve.invoke(resourceInfo)
        }
    }

    /**
     * With a null event nothing is recorded, but reject is still invoked with the original
     * exception.
     */
    private fun TaskConfig.rejectWrap(event: ResourceLoadEvent?, reject: (Throwable) -> Unit): (Throwable) -> Unit {
        return { ex ->

            event?.apply {
                error = ex
                pipelineInfo = this@rejectWrap.pipelineInfo
                success = false
                endTime = System.currentTimeMillis()
                BulletMonitor.emit(this)
            }

            reject.invoke(ex)
        }
    }

    /**
     * Each read from result sits in its own try block, so a getter that throws leaves only that
     * field unset and the event is still emitted. Sources not listed in the when block are
     * reported as CDN.
     */
    fun handleResult(event: ResourceLoadEvent?, result: ResourceInfo?) {
        event?.apply {
            if (result != null) {
                try {
                    performanceInfo = result.metricInfo.performanceJson?.toString() ?: "-"
                } catch (t: Throwable) {
                }

                try {
                    pipelineInfo = result.pipelineStatus.toString()
                } catch (t: Throwable) {
                }

                try {
                    memory = result.memory

                    try {
                        webResourceResponse = result.webResourceResponse
                        fileStream = result.inputStream
                    } catch (ex: Throwable) {
                    }

                    from = when (result.from) {
                        ResourceFrom.GECKO -> {
                            filePath = result.filePath
                            // File.length returns 0 when the file does not exist, so a stale Gecko
                            // path yields size 0 rather than an error.
                            size = File(result.filePath).length()
                            geckoInfo = getGeckoInfo(result.filePath)
                            cache = true
                            ResourceLoadEvent.FROM.GECKO
                        }
                        ResourceFrom.CDN -> {
                            // For a data: uri the payload sits in the uri itself, so size is its
                            // character count. For example, "data:text/plain,hi" gives 18.
                            if (uri?.startsWith("data:") == true) {
                                size = uri?.length?.toLong() ?: 0L
                            } else {
                                size = if (result.filePath.isNullOrEmpty().not()) {
                                    File(result.filePath).length()
                                } else {
                                    // available() is only an estimate of the readable bytes, so
                                    // the stream size may be lower than the real content length.
                                    result.inputStream?.available()?.toLong() ?: 0L
                                }
                            }
                            cache = result.cache
                            ResourceLoadEvent.FROM.CDN
                        }
                        ResourceFrom.PRELOAD -> {
                            size = result.inputStream?.available()?.toLong() ?: 0L
                            cache = true
                            ResourceLoadEvent.FROM.PRELOAD
                        }
                        ResourceFrom.BUILTIN -> {
                            size = result.inputStream?.available()?.toLong() ?: 0L
                            cache = true
                            ResourceLoadEvent.FROM.BUILTIN
                        }
                        ResourceFrom.LOCAL_FILE -> {
                            filePath = result.filePath
                            size = File(result.filePath).length()
                            cache = true
                            ResourceLoadEvent.FROM.LOCAL
                        }
                        else -> {
                            ResourceLoadEvent.FROM.CDN
                        }
                    }

                } catch (e: Throwable) {
                    XDBLog.e("xdb_core", e)
                }
            }


            // A null result is still marked successful below. Only the message is recorded in
            // error, and a data: uri still gets its length as size.
            if (result == null) {
                if (uri.isNullOrEmpty().not() && uri!!.startsWith("data:")) {
                    size = uri?.length?.toLong() ?: 0L
                }
                error = Exception("该资源走Lynx内部加载渠道")
            }

            success = true
            endTime = System.currentTimeMillis()
            BulletMonitor.emit(this)
        }
    }

    /**
     * Reads Gecko details from a path relative to filesDir. For example, filesDir "/x/files" and
     * path "/x/files/a/b/c/5/i.js" give the parts [a, b, c, 5, i.js]. That yields resDir
     * "/x/files/a/b", ak "b", channel "c" and version 5.
     */
    private fun getGeckoInfo(path: String?): ResourceLoadEvent.GeckoInfo? {
        try {
            path?.apply {
                val app = HybridDevTool.getApplication() ?: return@apply
                // The path is assumed to lie under filesDir. A shorter path or a non-numeric
                // fourth part throws, and the catch turns that into null.
                val relativePath = substring(app.filesDir.path.length + 1)
                val offlineSplit = relativePath.split(File.separator)
                if (offlineSplit.size > 3) {
                    return ResourceLoadEvent.GeckoInfo().apply {
                        resDir = app.filesDir.path + File.separator + offlineSplit[0] + File.separator + offlineSplit[1]
                        ak = offlineSplit[1]
                        channel = offlineSplit[2]
                        version = offlineSplit[3].toLong()
                    }
                }
            }
            return null
        } catch (ex: Exception) {
            return null
        }
    }
}
