/*
 * Declares the service that limits how often a visitor may use each feature. It counts those uses
 * and sends the user to login once a limit is reached.
 */
package com.bytedance.edu.tutor.account

import com.bytedance.news.common.service.manager.IService

/**
 * 此服务用来判断是否是游客可以执行的动作
 */
interface VisitorModeService: IService {

    /**
     * 如果达到了运行的上限，则执行触发登录事件
     */
    fun checkEnable(feature: VisitorModeType, callback: () -> Unit)

    /**
     *  判断是否可以运行
     */
    fun checkEnable(feature: VisitorModeType): Boolean

    fun isEnable(feature: VisitorModeType): Boolean

    /**
     * 递增此行为发生的次数
     */
    fun addCount(feature: VisitorModeType)

    fun loginWhenLimitReached()
}
