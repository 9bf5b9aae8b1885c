/*
 * Service contract for project-mode and debug operations. It covers switching and clearing the
 * environment, the isBoe, isLocal, isOnline, isPPE and isServerHttps checks, automatic login, and
 * a set of init hooks, some of which need an Application or Context. It also exposes RTC debug
 * info, quality and resolution values, the test-network header, guide and splash frequency
 * switches, and a thread stack dump that takes a thread name and its stack trace.
 */
package com.bytedance.edu.tutor.debug

import android.app.Application
import android.content.Context
import com.bytedance.news.common.service.manager.IService

interface SpProjectService : IService {

    fun autoChangeEnv(env: String): Unit

    fun autoLogin(account: String, password: String)

    fun clearEnvCache()

    fun enableHybridTool(): Boolean

    fun getQuality(): Int

    fun getRTCDebugInfo(): RTCDebugInfo

    fun getResolutionHeight(): Int

    fun getResolutionWidth(): Int

    fun getTestNetEnvHeader(): String

    fun initAbtestPanel(): Unit

    fun initCalidge(application: Application)

    fun initCrashHandler(): Unit

    fun initDebugTool(): Unit

    fun initDigGo(): Unit

    fun initETVerification(): Unit

    fun initPrecise(context: Context): Unit

    fun initSliver(context: Context): Unit

    fun initWrangler(): Unit

    fun isBoe(): Boolean

    fun isLocal(): Boolean

    fun isOnline(): Boolean

    fun isPPE(): Boolean

    fun isServerHttps(): Boolean

    fun learnTabGuideFrequencyEnable(): Boolean

    fun openDocScannerDebugMode(context: Context): Unit

    fun splashScreenFrequencyEnable(): Boolean

    fun startBlockDump(threadName: String, threadStackTrace: Array<StackTraceElement>): Unit

    fun treasureChestGuideFrequencyEnable(): Boolean
}
