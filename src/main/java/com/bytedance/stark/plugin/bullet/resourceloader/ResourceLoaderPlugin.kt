/*
 * Turns resource-loader callbacks into monitoring events and rewrites request URLs for debugging,
 * through one listener registered in onApplicationCreated. On each successful or failed load, the
 * listener builds a ResourceLoadEvent with timing, URI and (on success) source, size and cache
 * details, and emits it to BulletMonitor. Before a load, hookUrl may route the request through a
 * matching ProxyHandler rule and the ResourceHookManager rewrites. When a rewrite applies, it also
 * switches the TaskConfig to an online CDN fetch. getGeckoInfo parses a path under the app's files
 * directory into the GeckoInfo that is attached to GECKO-sourced events.
 */
package com.bytedance.stark.plugin.bullet.resourceloader

import android.content.Context
import android.net.Uri
import android.os.SystemClock
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.bullet.kit.resourceloader.ResourceLoader
import com.bytedance.ies.bullet.kit.resourceloader.listener.OnIndexChangedListener
import com.bytedance.ies.bullet.kit.resourceloader.listener.ResourceLoaderListenerRegistry
import com.bytedance.ies.bullet.service.base.ResourceFrom
import com.bytedance.ies.bullet.service.base.ResourceInfo
import com.bytedance.ies.bullet.service.base.resourceloader.config.ContainerInfo
import com.bytedance.ies.bullet.service.base.resourceloader.config.TaskConfig
import com.bytedance.ies.stark.framework.Stark
import com.bytedance.ies.stark.plugin.Plugin
import com.bytedance.ies.stark.plugin.PluginModule
import com.bytedance.stark.plugin.bullet.BulletMonitor
import com.bytedance.stark.plugin.bullet.ResourceLoadEvent
import com.bytedance.stark.plugin.bullet.ResourceLoadEvent.FROM
import com.bytedance.stark.plugin.bullet.ResourceLoadEvent.GeckoInfo
import com.bytedance.stark.plugin.proxy.config.ProxyHandler
import com.bytedance.stark.plugin.proxy.config.RequestConfig
import java.io.File

class ResourceLoaderPlugin : Plugin() {
    override fun createPluginModule(): PluginModule {
        MethodCollector.i(50907)
        // A new ResourceLoaderModule is created on every call; nothing is cached here.
        val resourceLoaderModule = ResourceLoaderModule()
        MethodCollector.o(50907)
        return resourceLoaderModule
    }

    override fun onApplicationCreated(context: Context) {
        MethodCollector.i(50980)
        // The listener is registered before super.onApplicationCreated runs, and no event is
        // produced for loads that happen before this point.
        ResourceLoaderListenerRegistry.addIndexChangedListener(object : OnIndexChangedListener {
            override fun onLoadSuccess(resInfo: ResourceInfo, taskConfig: TaskConfig) {
                MethodCollector.i(51024)
                val uriStr = resInfo.srcUri.toString()
                val event = ResourceLoadEvent()
                event.setUri(uriStr)
                event.setSuccess(true)
                val performance = resInfo.performanceInfo.detail
                // A null performance detail is reported as the placeholder "-" rather than null.
                event.setPerformanceInfo(performance?.toString() ?: "-")
                // The variable named host holds the pipeline status text, not a host name.
                val host = resInfo.pipelineStatus.toString()
                event.setPipelineInfo(host)
                event.setMemory(resInfo.fromMemory)
                event.setCache(resInfo.fromCache)
                event.setWebResourceResponse(resInfo.webResourceResponse)
                event.setFileStream(resInfo.fileStream)
                // The duration is measured on the monotonic clock, and the start time is then
                // derived backwards from the wall-clock end time. For example, loadStartTime 1000
                // and elapsedRealtime 1300 give a duration of 300 ms, so startTime = endTime -
                // 300.
                val duration = SystemClock.elapsedRealtime() - resInfo.loadStartTime
                event.setEndTime(System.currentTimeMillis())
                event.setStartTime(event.endTime - duration)
                event.setResTag(taskConfig.resTag)
                event.setGroupId(taskConfig.groupId)
                // The container id is null when there is no task context or it holds no
                // ContainerInfo dependency.
                event.setContainerId(
                    taskConfig.taskContext?.getDependency(ContainerInfo::class.java)?.containerId
                )
                event.setFilePath(resInfo.filePath)
                val size: Long
                // Maps the loader's source to the event's FROM value and records a size suited to
                // that source. The else branch records no size but still reports FROM.CDN.
                val from = when (resInfo.from) {
                    ResourceFrom.CDN -> {
                        // For inline data: URIs, the size is the URI's character count;
                        // "data:,hi", for example, gives 8.
                        if (uriStr.startsWith("data:")) {
                            event.setSize(uriStr.length.toLong())
                        } else {
                            if (resInfo.filePath.isNullOrEmpty()) {
                                // With no file path, the size falls back to the stream's
                                // available() byte count, or 0 when there is no stream.
                                size = if (resInfo.fileStream == null) 0 else resInfo.fileStream.available()
                                    .toLong()
                                event.setSize(size)
                            } else {
                                // File.length() returns 0 for a path that does not exist, so a
                                // missing file yields size 0 rather than an error.
                                event.setSize(File(resInfo.filePath).length())
                            }
                        }
                        FROM.CDN
                    }
                    ResourceFrom.GECKO -> {
                        event.setSize(File(resInfo.filePath).length())
                        // The GECKO branch relies on filePath being set; both the size and the
                        // GeckoInfo are derived from it.
                        event.setGeckoInfo(getGeckoInfo(resInfo.filePath))
                        FROM.GECKO
                    }
                    ResourceFrom.LOCAL_FILE -> {
                        event.setSize(File(resInfo.filePath).length())
                        FROM.LOCAL
                    }
                    ResourceFrom.PRELOAD -> {
                        val endSize = 0L
                        // PRELOAD and BUILTIN resources are sized only from the stream's
                        // available() count, which is 0 when there is no stream.
                        size = if (resInfo.fileStream == null) endSize else resInfo.fileStream.available()
                            .toLong()
                        event.setSize(size)
                        FROM.PRELOAD
                    }
                    ResourceFrom.BUILTIN -> {
                        size = if (resInfo.fileStream == null) 0 else resInfo.fileStream.available()
                            .toLong()
                        event.setSize(size)
                        FROM.BUILTIN
                    }
                    else -> FROM.CDN
                }
                event.setFrom(from)
                BulletMonitor.emit(event)
                MethodCollector.o(51024)
            }

            // A failure event carries only the error, timing, success flag and URI; it records no
            // source, size or cache flags.
            override fun onLoadFailed(resInfo: ResourceInfo, taskConfig: TaskConfig, error: Throwable) {
                MethodCollector.i(51062)
                val uriStr = resInfo.srcUri.toString()
                val event = ResourceLoadEvent()
                event.setError(error)
                val duration = SystemClock.elapsedRealtime() - resInfo.loadStartTime
                event.setEndTime(System.currentTimeMillis())
                event.setStartTime(event.endTime - duration)
                event.setSuccess(false)
                event.setUri(uriStr)
                BulletMonitor.emit(event)
                MethodCollector.o(51062)
            }

            // The load start is deliberately not reported; only completion and failure produce
            // events.
            override fun onLoadStart(resInfo: ResourceInfo, taskConfig: TaskConfig) {
                MethodCollector.i(51023)
                MethodCollector.o(51023)
            }

            // Returns the URL that will actually be requested and may modify config as a side
            // effect. Any Exception thrown inside the try (including from the !! checks on a null
            // channel or accessKey) leaves url at its last assigned value.
            override fun hookUrl(sourceUrl: String, config: TaskConfig): Uri {
                var url: String? = sourceUrl
                MethodCollector.i(50954)
                try {
                    var group: String? = config.channel
                    var accessKey: String? = config.accessKey

                    // 使用已有的ak/group
                    if (group!!.isEmpty() || accessKey!!.isEmpty()) {
                        // When the config lacks a channel or access key, they are parsed from the
                        // URL itself; each value is replaced only if the parse produced a non-null
                        // one.
                        val loaderConfig =
                            ResourceLoader.getLoaderService(config.serviceId)
                                .parseChannelBundle(url)
                        if (loaderConfig?.channel != null) {
                            group = loaderConfig.channel
                        }
                        if (loaderConfig?.accessKey != null) {
                            accessKey = loaderConfig.accessKey
                        }
                    }

                    // Set only when config.url was successfully replaced with the proxy target,
                    // and it then forces the CDN switch below.
                    var hooked = false
                    // 命中代理规则时改写请求地址
                    url = try {
                        // The request URL is tested first; the config's URL is tried only when
                        // that finds no rule.
                        var rule = ProxyHandler.test(url)
                        if (rule == null) {
                            rule = ProxyHandler.test(config.url)
                        }
                        if (rule != null) {
                            val proxyConfig =
                                ProxyHandler.handle(rule, RequestConfig().from(config.url))
                            val newUrl = Uri.parse(url).buildUpon()
                                .appendQueryParameter("surl", proxyConfig.toUriStr()).toString()
                            // If updateUrl fails, the rewritten URL is still returned but hooked
                            // stays false.
                            try {
                                config.updateUrl(proxyConfig.toUriStr())
                                hooked = true
                            } catch (t: Throwable) {
                            }
                            newUrl
                        } else {
                            url
                        }
                    } catch (t: Throwable) {
                        url
                    }
                    // Online loading is forced by the global setting, by a channel marked for
                    // hooking, or by a successful proxy rewrite.
                    val switchCDN = ResourceHookManager.forceUseOnlineResource()
                            || ResourceHookManager.needHookChannel(group)
                            || hooked
                    // 强制走线上
                    if (switchCDN) {
                        // Turning off Gecko, builtin and memory-cache sources and refreshing the
                        // CDN makes the load come from the network.
                        config.loadOnline = true
                        config.refreshCdn = true
                        config.useGecko = false
                        config.useBuiltin = false
                        config.useMemoryCache = false
                        url =
                            ResourceHookManager.hookChannelIfNeed(url, group, accessKey)
                    }
                    // Applied whether or not the CDN switch is active.
                    url = ResourceHookManager.hookUrlIfNeed(url)
                    //线上线下强制拉取
                    url = ResourceHookManager.appendUrlDevQuery(url, switchCDN)
                    // The same dev query is appended to config.url, with the same switchCDN flag,
                    // so the returned URL and the config stay consistent.
                    config.updateUrl(
                        ResourceHookManager.appendUrlDevQuery(
                            config.url,
                            switchCDN
                        )
                    )
                } catch (exception: Exception) {
                }
                val parse = Uri.parse(url) as Uri
                MethodCollector.o(50954)
                return parse
            }
        })
        super.onApplicationCreated(context)
        MethodCollector.o(50980)
    }

    /**
     * Expects a path of the form <filesDir>/<dir>/<ak>/<channel>/<version>/... and needs more than
     * three segments after filesDir. For example, ".../files/gk/ak1/chan/42/index.js" gives resDir
     * ".../files/gk/ak1", ak "ak1", channel "chan" and version 42. A non-numeric version, or a
     * path shorter than filesDir, throws inside the try and yields null.
     */
    fun getGeckoInfo(filePath: String?): GeckoInfo? {
        MethodCollector.i(51059)
        if (filePath != null) {
            try {
                val host = Stark.getApplication()
                if (host != null) {
                    val subDirPath =
                        filePath.substring(host.filesDir.path.length + 1)
                    val split = subDirPath
                        .split(File.separator)
                    if (split.size > 3) {
                        val geckoInfo = GeckoInfo()
                        geckoInfo.setResDir(
                            host.filesDir.path + File.separator + split[0] + File.separator
                                    + split[1]
                        )
                        geckoInfo.setAk(split[1])
                        geckoInfo.setChannel(split[2])
                        geckoInfo.setVersion(split[3].toLong())
                        MethodCollector.o(51059)
                        return geckoInfo
                    }
                }
            } catch (ignored: Exception) {
            }
        }
        MethodCollector.o(51059)
        return null
    }
}
