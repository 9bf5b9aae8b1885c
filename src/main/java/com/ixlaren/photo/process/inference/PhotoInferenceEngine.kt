/*
 * Runs the combined image checks through one InferenceHelper, which init builds from the library's
 * current valid Params. Every predict call first goes through refreshHelper. That method re-reads
 * the valid Params and rebuilds the helper when it is missing or when any of the five status
 * fields has changed. predict then copies those statuses into a new Params and runs the matching
 * runPredict overload. obtain gives out a shared instance that is held through a weak reference
 * and also registered in InstanceRegistry.
 */
package com.ixlaren.photo.process.inference

import android.content.Context
import android.graphics.Bitmap
import com.bytedance.abtest.flags.ExperimentFlags
import com.lightning.edu.ei.edgealgorithm.InferenceHelper
import com.lightning.edu.ei.edgealgorithm.Params
import com.lightning.edu.ei.edgealgorithm.Result
import java.lang.ref.WeakReference

/**
 * 旋转检测，模糊检测，明暗检测，场景检测的一个封装在一起的单例
 */
class PhotoInferenceEngine(
    context: Context,
) {

    var params: Params? = null
    private var inferenceHelper: InferenceHelper? = null

    init {
        val cacheModelPath = context.externalCacheDir.toString()
        params = InferenceHelper.getVaildParams()
        inferenceHelper = InferenceHelper.initModel(
            context.assets, 1, getGpuFlag(), cacheModelPath, params
        )
    }

    private fun getGpuFlag(): Int {
        return if (GpuConfig.isGpuEnabled()) 1 else 0
    }

    /**
     * Each *Update value is true when that status is unchanged. If any of them is false, the model
     * is rebuilt. For example, a stored blur_status of 1 against a current value of 0 makes
     * blurUpdate false, so needReBuildModel becomes true.
     */
    private fun refreshHelper(context: Context): InferenceHelper? {
        val cur = InferenceHelper.getVaildParams()
        val blurUpdate = params != null && cur.blur_status == this.params?.blur_status
        val darkUpdate = params != null && cur.dark_status == this.params?.dark_status
        val oriUpdate = params != null && cur.orientation_status == this.params?.orientation_status
        val sceneUpdate = params != null && cur.scene_status == this.params?.scene_status
        val questionsUpdate =
            params != null && cur.questions_status == this.params?.questions_status
        val needReBuildModel =
            !(blurUpdate && darkUpdate && oriUpdate && questionsUpdate && sceneUpdate)

        // params is replaced before the rebuild, so the new helper is initialized with the current
        // statuses.
        params = cur

        if (inferenceHelper == null) {
            val cacheModelPath = context.externalCacheDir.toString()
            inferenceHelper = InferenceHelper.initModel(
                context.assets, 1, getGpuFlag(), cacheModelPath, params
            )
        } else if (needReBuildModel) {
            val cacheModelPath = context.externalCacheDir.toString()
            inferenceHelper = null
            inferenceHelper = InferenceHelper.initModel(
                context.assets, 1, getGpuFlag(), cacheModelPath, params
            )
        }

        return inferenceHelper
    }

    fun predict(context: Context, orientation: Int?, bitmap: Bitmap): Result? {

        val helper = refreshHelper(context)
        // A new Params is built on each call, carrying only the five statuses and the blur-model
        // flag; every other field keeps its Params() default. The fallback of 1 applies only when
        // params is null.
        val predictParams = Params()
        predictParams.blur_status = params?.blur_status ?: 1
        predictParams.dark_status = params?.dark_status ?: 1
        predictParams.orientation_status = params?.orientation_status ?: 1
        predictParams.scene_status = params?.scene_status ?: 1
        predictParams.questions_status = params?.questions_status ?: 1
        predictParams.use_new_blur_model = ExperimentFlags.isUseNewBlurModel(true) == true

        return if (orientation != null) {
            helper?.runPredict(bitmap, orientation, predictParams)
        } else {
            helper?.runPredict(bitmap, predictParams)
        }
    }

    companion object {
        var instance: WeakReference<PhotoInferenceEngine>? = null

        /**
         * Synchronized on the companion object, so concurrent callers cannot create two engines at
         * once. A new engine is made only when there is none yet or the previous one has been
         * collected.
         */
        @Synchronized
        fun obtain(context: Context): PhotoInferenceEngine {

            if (instance?.get() == null) {
                val engine = PhotoInferenceEngine(context)
                instance = WeakReference(engine)
                // The registry holds the engine as a strong key, which keeps it reachable. As a
                // result, the weak reference keeps resolving to it.
                InstanceRegistry.registry[engine] = null
            }

            return instance!!.get()!!
        }
    }

}
