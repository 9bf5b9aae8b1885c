package com.e.a.report.sink

/**
 * Interface default values apply at call sites, and overriding methods cannot declare their own.
 */
interface ReportCallback {

    /**
     * 成功
     *
     * @param params 上报参数
     * @param duration 耗时
     */
    fun onSuccess(params: Map<String, Any?>? = null, duration: Long = 0)

    /**
     * [简化版] 成功
     *
     * @param params 上报参数
     */
    fun onSuccessSimple(params: Map<String, Any?>)

    /**
     * [简化版] 成功
     *
     * @param params 上报参数
     */
    fun onEvent(bizPrefixName: String, params: Map<String, Any?>)

    /**
     * 失败
     *
     * @param code 错误码
     * @param message 错误信息
     * @param params 上报参数
     * @param duration 耗时
     */
    fun onFail(code: Int, message: String, params: Map<String, Any?>? = null, duration: Long = 0)

    /**
     * 子事件开始
     *
     * @param bizType 事件类型
     * @param step 事件阶段
     * @param params 上报参数
     */
    fun onStepStart(
        bizType: String,
        step: String? = null,
        params: Map<String, Any?>? = null,
    )

    /**
     * 子事件结束（success）
     *
     * @param bizType 事件类型
     * @param step 事件阶段
     * @param params 上报参数
     */
    fun onStepSuccess(
        bizType: String,
        step: String? = null,
        params: Map<String, Any?>? = null,
    )

    /**
     * 子事件结束（failed）
     *
     * @param bizType 事件类型
     * @param step 事件阶段
     * @param errorCode 错误码
     * @param errorMessage 错误信息
     * @param params 上报参数
     */
    fun onStepFail(
        bizType: String,
        step: String? = null,
        errorCode: Int,
        errorMessage: String,
        params: Map<String, Any?>? = null,
    )

}
