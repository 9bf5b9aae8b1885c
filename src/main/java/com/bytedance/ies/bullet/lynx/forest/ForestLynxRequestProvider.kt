/*
 * Fetches resources through BulletResourceLoader under the LYNX_CHILD_RESOURCE scene, using the
 * access key, bundle name and dependencies of the service token given at construction. One object
 * is created per request before the fetch, filled in the loader's completion lambda and handed to
 * the callback on both the success and failure paths.
 */
package com.bytedance.ies.bullet.lynx.forest

import com.bytedance.forest.model.Scene
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.bullet.forest.BulletRequestSource
import com.bytedance.ies.bullet.forest.BulletResourceLoader
import com.bytedance.ies.bullet.kit.resourceloader.util.DependencyConverter
import com.bytedance.ies.bullet.service.base.api.LogLevel
import com.bytedance.ies.bullet.service.base.api.ServiceToken
import com.bytedance.ies.bullet.service.base.log.BulletLogger
import com.bytedance.ies.bullet.service.base.resourceloader.config.ResourceConfig
import com.zenlafen.tasm.provider.e
import com.zenlafen.tasm.provider.f
import com.zenlafen.tasm.provider.g
import com.zenlafen.tasm.provider.k

class ForestLynxRequestProvider(private val token: ServiceToken) : BulletRequestSource, k {
    init {
        MethodCollector.i(48377);
        MethodCollector.o(48377)
    }

    override fun a(requestParams: f, callback: e?) {
        MethodCollector.i(48480);
        // The same object reaches the callback on both paths; on failure it is passed without the
        // read data.
        val downloadResponse = g();
        BulletResourceLoader.fetchResource(
                null,
                requestParams.a,
                getAccessKey(token),
                Scene.LYNX_CHILD_RESOURCE,
                getBundleName(token),
                ResourceConfig().apply {
                    // Each request gets a fresh ResourceConfig holding the token's dependencies,
                    // converted into the form the loader takes.
                    this.dependencies = DependencyConverter.convert(token.getAllDependency())
                },
                false,
                null) { response ->
            // Hand the loaded data to Lynx, or report the failure to the callback
            if (response.succeeded) {
                // The catch also covers callback?.a, so an exception thrown by the callback itself
                // sends the same object on to callback?.b as well.
                try {
                    downloadResponse.d = response.readData();
                    callback?.a(downloadResponse)
                } catch (t: Throwable) {
                    BulletLogger.printLog(
                            "Forest request ${requestParams.a} failed, ${t.message}",
                            LogLevel.E,
                            "ForestLynxRequestProvider")
                    callback?.b(downloadResponse)
                }
            } else {
                // Failures are logged even when the callback is null.
                BulletLogger.printLog(
                        "Forest request ${requestParams.a} failed, ${response.errorInfo}",
                        LogLevel.E,
                        "ForestLynxRequestProvider")
                callback?.b(downloadResponse)
            }
        }
        MethodCollector.o(48480)
    }
}
