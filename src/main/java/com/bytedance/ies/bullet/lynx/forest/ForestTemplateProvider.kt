/*
 * Loads a template by URL through BulletResourceLoader using the LYNX_TEMPLATE scene, with no
 * download engine, task info or resource config. It passes the callback either the non-empty bytes
 * or an error message string.
 */
package com.bytedance.ies.bullet.lynx.forest

import com.bytedance.forest.model.Scene
import com.bytedance.ies.bullet.forest.BulletResourceLoader
import com.zenlafen.tasm.provider.b_2

/**
 * Lynx模板加载
 */
class ForestTemplateProvider : b_2() {

    /**
     * The url is passed through without an emptiness check, unlike in the resource provider.
     */
    override fun a(url: String, callback: b_2.a_2?) {
        BulletResourceLoader.load(
            url = url,
            download_engine = null,
            scene = Scene.LYNX_TEMPLATE,
            taskInfo = null,
        ) { response ->
            when {
                !response.isSuccess -> {
                    callback?.a("template load error, ${response.error}")
                }

                else -> {
                    // Exceptions, including any thrown by callback.a, are reported through the
                    // callback as a message string.
                    runCatching {
                        val bytes = response.bytes
                        when {
                            bytes != null && bytes.isNotEmpty() -> {
                                callback?.a(bytes)
                            }

                            else -> callback?.a("template load error, bytes is empty")
                        }
                    }.getOrElse { error ->
                        callback?.a("template load error, ${error.message}")
                    }
                }
            }

        }
    }

}
