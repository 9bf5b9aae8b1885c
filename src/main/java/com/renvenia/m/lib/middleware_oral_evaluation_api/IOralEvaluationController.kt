/*
 * Declares the pronunciation-scoring contract as an IService: configure with key and region, then
 * score a file against scriptText. Both evaluate methods return Unit, so results reach the caller
 * only through callbacks. The ByFile variant adds forceLocal and a second callback typed (result,
 * Boolean, Boolean, String).
 */
package com.renvenia.m.lib.middleware_oral_evaluation_api

import com.bytedance.news.common.service.manager.IService
import com.renvenia.speech.lib.middleware_oral_evaluation_api.model.OralEvaluationResult

// 口语评测控制器
interface IOralEvaluationController : IService {

    // 初始化评测配置
    fun initEvaluationConfig(key: String, region: String, debug: Boolean)

    // 根据文件评测
    fun evaluatePronunciationByFile(
        tag: String,
        uuid: String,
        file: String,
        scriptText: String,
        duration: Int,
        forceLocal: Boolean,
        function: (OralEvaluationResult, Boolean, String, String) -> Unit,
        realFunction: (OralEvaluationResult, Boolean, Boolean,String) -> Unit
    )

    // 根据大文件评测
    fun evaluatePronunciationByLargeFile(
        tag: String,
        uuid: String,
        file: String,
        scriptText: String,
        duration: Int,
        function: (OralEvaluationResult, Boolean, String, String) -> Unit
    )

    fun destroyEvaluationController()
}
