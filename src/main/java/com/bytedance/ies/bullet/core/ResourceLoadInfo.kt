/*
 * Records how a resource was loaded: loader config, weight, start time, source type ("unknown" by
 * default) and an offline flag.
 */
package com.bytedance.ies.bullet.core

import com.bytedance.ies.bullet.service.base.resourceloader.config.CustomLoaderConfig

open class ResourceLoadInfo {
    var loaderConfig: CustomLoaderConfig? = null

    var weight: Double = 0.0

    var startTime: Long = 0
    var sourceType: String = "unknown"
    var offline: Boolean = false
}
