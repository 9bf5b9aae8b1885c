/*
 * Keeps one inference model per distinct combination of enable flags, so callers that ask for the
 * same kind of check share a model. getOrCreate wraps the given Params in a ParamsKey, reuses the
 * stored CachedModel when its helper exists, and otherwise initializes a new helper and stores it.
 * CachedModel.predict then runs that helper with the caller's Params. buildParams and the lazy
 * presets produce the Params that callers normally pass in. The presets return the same instance
 * on every read, so they always map to the same cache entry.
 */
package com.ixlaren.photo.process.inference

import android.graphics.Bitmap
import com.bytedance.abtest.flags.ExperimentFlags
import com.bytedance.edu.tutor.tools.AppContext
import com.lightning.edu.ei.edgealgorithm.InferenceHelper
import com.lightning.edu.ei.edgealgorithm.Params
import com.lightning.edu.ei.edgealgorithm.Result

object ModelCache {

    class ParamsKey(private val params: Params) {
        /**
         * When both sides have only_enable_orientation set, the other flags are ignored. For
         * example, two orientation-only Params that differ in enable_blur are equal.
         * use_new_blur_model is not compared, so changing it in predict does not move an entry
         * within the map.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ParamsKey) return false

            if (params.only_enable_orientation != other.params.only_enable_orientation) return false
            if (params.only_enable_orientation) return true

            if (params.enable_blur != other.params.enable_blur) return false
            if (params.enable_scene != other.params.enable_scene) return false
            if (params.enable_dark != other.params.enable_dark) return false
            if (params.enable_orientation != other.params.enable_orientation) return false

            return true
        }

        /**
         * Mirrors equals: when only_enable_orientation is true the hash stops at that flag, so
         * keys that are equal also hash the same.
         */
        override fun hashCode(): Int {
            var result = params.only_enable_orientation.hashCode()
            if (params.only_enable_orientation) return result

            result = 31 * result + params.enable_blur.hashCode()
            result = 31 * result + params.enable_scene.hashCode()
            result = 31 * result + params.enable_dark.hashCode()
            result = 31 * result + params.enable_orientation.hashCode()
            return result
        }
    }

    class CachedModel(
        private val params: Params,
        val helper: InferenceHelper?
    ) {
        /**
         * Refreshes the blur-model experiment flag on every call, and a null flag counts as false.
         * The orientation argument selects the runPredict overload. The result is null when the
         * helper failed to initialize.
         */
        fun predict(bitmap: Bitmap, orientation: Int? = null): Result? {
            params.use_new_blur_model = ExperimentFlags.isUseNewBlurModel(true) == true
            return if (orientation != null) {
                helper?.runPredict(bitmap, orientation, params)
            } else {
                helper?.runPredict(bitmap, params)
            }
        }
    }

    private val cache = mutableMapOf<ParamsKey, CachedModel>()

    private fun getGpuFlag(): Int {
        return if (GpuConfig.isGpuEnabled()) 1 else 0
    }

    fun getOrCreate(param: Params): CachedModel {
        val cacheKey = ParamsKey(param)

        var cachedModel = cache[cacheKey]

        // An entry whose helper is null is treated as a miss. The next call then retries initModel
        // and overwrites that entry.
        if (cachedModel?.helper == null) {
            // 推理引擎重建
            cachedModel = null
        }

        if (cachedModel != null) {
            return cachedModel
        }

        val context = AppContext.context
        // The helper is initialized from freshly fetched valid Params, not from param. param is
        // only used later, at predict time.
        val cacheModel = InferenceHelper.initModel(
            context.assets,
            1,
            getGpuFlag(),
            "${context.externalCacheDir}",
            InferenceHelper.getVaildParams()
        )

        cachedModel = CachedModel(param, cacheModel)
        cache[cacheKey] = cachedModel

        return cachedModel
    }

    fun buildParams(
        enableDark: Boolean = false,
        enableBlur: Boolean = false,
        enableScene: Boolean = false,
        enableOrientation: Boolean = false
    ): Params {
        // Starts from the library's valid Params and sets only the four enable flags. All other
        // fields, including only_enable_orientation, keep the values that getVaildParams returns.
        return InferenceHelper.getVaildParams().apply {
            this.enable_dark = enableDark
            this.enable_blur = enableBlur
            this.enable_orientation = enableOrientation
            this.enable_scene = enableScene
        }
    }

    /**
     * NONE mode does no locking. Each preset is built once and then shared by reference.
     */
    private val allEnabledParams by lazy(LazyThreadSafetyMode.NONE) {
        buildParams(
            enableDark = true,
            enableBlur = true,
            enableOrientation = true,
            enableScene = true,
        )
    }

    val noOrientationParams by lazy(LazyThreadSafetyMode.NONE) {
        buildParams(
            enableDark = true,
            enableBlur = true,
            enableOrientation = false,
            enableScene = true,
        )
    }

    val blurDarkParams by lazy(LazyThreadSafetyMode.NONE) {
        buildParams(
            enableDark = true,
            enableBlur = true,
            enableOrientation = false,
            enableScene = false,
        )
    }

    /**
     * Only enable_orientation is set; the other three flags stay false.
     */
    val orientationOnlyParams by lazy(LazyThreadSafetyMode.NONE) {
        buildParams(
            enableOrientation = true,
        )
    }

    val blurOnlyParams by lazy(LazyThreadSafetyMode.NONE) {
        buildParams(
            enableBlur = true,
        )
    }
}
