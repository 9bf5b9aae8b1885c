/*
 * Adapts resource requests to BulletResourceLoader. Each override builds a ResourceConfig from the
 * channel resolved for the request type and any supplied dependencies, then starts a load. It
 * reports the outcome to the given callback as either a payload or an Error. The a override
 * prefers a template bundle built from the response and falls back to raw bytes, and may move that
 * delivery onto a background executor. The b override delivers raw bytes only. A null request, or
 * one whose a value is null or empty, starts no load and never invokes the callback.
 */
package com.bytedance.ies.bullet.lynx.forest

import android.net.Uri
import com.bytedance.ies.bullet.forest.BulletPostProcessor
import com.bytedance.ies.bullet.forest.BulletRequestSource
import com.bytedance.ies.bullet.forest.BulletResourceLoader
import com.bytedance.ies.bullet.kit.resourceloader.loader.DependencyConverter
import com.bytedance.ies.bullet.service.base.api.DependencyProvider
import com.bytedance.ies.bullet.service.base.resourceloader.config.ResourceConfig
import com.zenlafen.tasm.resourceprovider.LynxResourceRequest
import com.zenlafen.tasm.resourceprovider.LynxResourceResponse
import com.zenlafen.tasm.resourceprovider.a_2
import com.zenlafen.tasm.resourceprovider.b.b_2
import java.util.concurrent.Callable

/**
 * Lynx资源加载
 */
class ForestResourceProvider(
    val downloadEngine: String,
    val channel: String?,
    val dependency: DependencyProvider? = null,
) : com.zenlafen.tasm.resourceprovider.b.a_2(), BulletRequestSource {

    /**
     * Query parameter read from the request URL; only the value "1" makes dynamic-component
     * delivery run inline inside the load callback.
     */
    @Suppress("PrivatePropertyName")
    private val syncLoadKey = "forest_sync_load"

    override fun a(request: LynxResourceRequest?, callback: a_2<b_2>?) {
        val type = request?.b
        // Defaults to "0" when the request, its a value or the parameter is missing; for a URL
        // ending in "?forest_sync_load=1" it is "1".
        val sync = (request?.a?.let { Uri.parse(it).getQueryParameter(syncLoadKey) } ?: "0")
        // An empty or null a value skips loading entirely, so the callback gets no response, not
        // even an Error.
        request?.a?.takeIf { it.isNotEmpty() }?.also { url: String ->
            val config = ResourceConfig().apply {
                channel = resolveChannel(type)
                // Dependencies are set only when a provider was passed in; otherwise the config
                // keeps its default.
                dependency?.let { dependencies = DependencyConverter.convert(it.allDependency) }
            }
            // Unlike the b override, this load passes a BulletPostProcessor.
            BulletResourceLoader.load(
                url = url,
                download_engine = downloadEngine,
                scene = buildScene(type),
                taskInfo = channel,
                resourceConfig = config,
                postProcessor = BulletPostProcessor(),
            ) { response ->
                when {
                    !response.isSuccess -> {
                        // The error text combines the request type's name with the response's
                        // error, or "null" when the type is missing.
                        callback?.a(LynxResourceResponse.a(Error("${type?.name} load error, ${response.error}")))
                    }

                    else -> {
                        // Wrapped in a Callable so the same delivery can either run inline or be
                        // scheduled through bolts.Task.call.
                        val task = Callable {
                            // Any exception here, including one thrown from inside callback.a,
                            // becomes an Error response sent to the same callback.
                            runCatching {
                                // A bundle built from the response takes precedence; the raw bytes
                                // are used only when no bundle comes back.
                                val bundle = loadTemplateBundle(response)?.bundle
                                if (bundle != null) {
                                    callback?.a(LynxResourceResponse.a(b_2.a(bundle)))
                                } else {
                                    val bytes = response.bytes
                                    when {
                                        // An empty array is treated the same as null and reported
                                        // as an error.
                                        bytes != null && bytes.isNotEmpty() -> {
                                            callback?.a(
                                                LynxResourceResponse.a(
                                                    b_2.a(
                                                        bytes
                                                    )
                                                )
                                            )
                                        }

                                        else -> {
                                            callback?.a(
                                                LynxResourceResponse.a(Error("${type?.name} load error, bytes is empty"))
                                            )
                                        }
                                    }
                                }
                            }.onFailure { error ->
                                callback?.a(
                                    LynxResourceResponse.a(
                                        Error("${type?.name} load error, ${error.message}")
                                    )
                                )
                            }
                        }
                        when {
                            // Only dynamic components may be handed off through bolts.Task.call; every other
                            // type runs the task directly inside the load callback.
                            type == LynxResourceRequest.LynxResourceType.LynxResourceTypeDynamicComponent -> {
                                // forest_sync_load=1 loads dynamic components on the calling thread
                                when (sync == "1") {
                                    // Runs the delivery synchronously. The bolts.Task.call branch
                                    // returns at once, and the callback fires later on a
                                    // background thread.
                                    true -> task.call()
                                    else -> bolts.Task.call(
                                        task,
                                        bolts.Task.BACKGROUND_EXECUTOR
                                    )
                                }
                            }

                            else -> task.call()
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirrors the a override but passes no post-processor and delivers the raw bytes directly. It
     * ignores the sync query parameter and always answers inside the load callback.
     */
    override fun b(request: LynxResourceRequest?, callback: a_2<ByteArray>?) {
        val type = request?.b
        request?.a?.takeIf { it.isNotEmpty() }?.also { url: String ->
            val config = ResourceConfig().apply {
                channel = resolveChannel(type)
                dependency?.let { dependencies = DependencyConverter.convert(it.allDependency) }
            }
            BulletResourceLoader.load(
                url = url,
                download_engine = downloadEngine,
                scene = buildScene(type),
                taskInfo = channel,
                resourceConfig = config,
            ) { response ->
                when {
                    !response.isSuccess -> {
                        callback?.a(LynxResourceResponse.a(Error("${type?.name} load error, ${response.error}")))
                    }

                    else -> {
                        // The result is discarded, so getOrElse here only serves to turn any
                        // thrown exception into an Error response.
                        runCatching {
                            val bytes = response.bytes
                            when {
                                // For example, a successful response with a zero-length array
                                // takes the error branch below rather than being delivered.
                                bytes != null && bytes.isNotEmpty() -> {
                                    callback?.a(LynxResourceResponse.a(bytes))
                                }

                                else -> {
                                    callback?.a(
                                        LynxResourceResponse.a(Error("${type?.name} load error, bytes is empty"))
                                    )
                                }
                            }
                        }.getOrElse { error ->
                            callback?.a(
                                LynxResourceResponse.a(Error("${type?.name} load error, ${error.message}"))
                            )
                        }
                    }
                }
            }
        }
    }
}
