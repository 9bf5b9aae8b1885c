package com.bytedance.edu.tutor.appinfo

import com.bytedance.news.common.service.manager.IService

/**
 * desc : 应用信息提供
 */
interface AppInfoService : IService {

    /**
     * 获取渠道号
     */
    fun getChannel(): String

    /**
     * 获取 release build
     */
    fun getReleaseBuild(): String

    /**
     * 获取应用中文名称
     */
    fun getAppCnName(): String

    /**
     * 获取 app 名称
     */
    fun getAppName(): String

    /**
     * 获取app 版本名称
     */
    fun getVersionName(): String

    /**
     * 获取apk 的versionCode
     */
    fun getVersionCode(): Int

    /**
     * 获取app升级的versionCode
     */
    fun getUpdateVersionCode(): Int

    /**
     * 获取iid
     */
    fun getIid(): String

    /**
     * 获取did
     */
    fun getDeviceId(): String

    /**
     * 获取app 应用图标
     */
    fun getAppIconId(): Int

    /**
     * 获取包名
     */
    fun getPackageName(): String

    /**
     * 是否可调试
     */
    fun isApkDebuggable(): Boolean

    /**
     * 获取 aid
     */
    fun getAid(): String

    /**
     * 本地包
     */
    fun isLocal(): Boolean

    /**
     * boe
     */
    fun isBoe(): Boolean

    /**
     * ppe
     */
    fun isPpe(): Boolean

    /**
     * 环境 header
     */
    fun getEnvirLabel(): String

    /**
     * 是否64位机器
     */
    fun isHost64(): Boolean

    /**
     * server 请求 是否https请求
     */
    fun serverHttps(): Boolean

    /**
     * 是否同意协议
     */
    fun isPrivacy(): Boolean

    /**
     * 是否安装了指定包名的应用
     */
    fun isAppInstalled(packageName: String): Boolean
}
