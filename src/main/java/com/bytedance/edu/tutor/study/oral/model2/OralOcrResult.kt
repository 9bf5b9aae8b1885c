/*
 * Outcome of one handwriting recognition: success and correctness, recognized blocks, time cost,
 * stroke paths, raw server result and model type.
 */
package com.bytedance.edu.tutor.study.oral.model2

import android.graphics.PointF

data class OralOcrResult(
        val isSuccess:Boolean,
        val isRight:Boolean,
        val elements: List<OralTextBlock>,
        val costTime: Long,
        val correctCount:Int? = null,
        val pathList: List<List<PointF>>?,
        val serverResult: String? ,
        val rightAnswers:List<String>? = null,
        val modelType: Int )
