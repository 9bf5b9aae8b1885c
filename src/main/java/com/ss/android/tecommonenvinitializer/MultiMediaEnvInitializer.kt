/*
 * Detects whether the host is an internal build and keeps a weak handle to the application context
 * for the library loaders. The companion's init block runs detection, which probes known test
 * classes by name. A hit sets hostBuildType to INTERNAL and config.enabled to true, and
 * LibraryLoader and ExternalLibManager read both. Detection then captures the context through
 * ActivityThread reflection and sets initState to 2.
 */
package com.ss.android.tecommonenvinitializer

import android.app.Application
import android.content.Context
import com.ss.android.tecommonenvinitializer.hook.LoaderConfig
import java.lang.ref.WeakReference

/**
 * 多媒体环境初始化
 */
class MultiMediaEnvInitializer {
    companion object Initializer {
        @JvmStatic
        val config: LoaderConfig by lazy { LoaderConfig() }

        /**
         * 多媒体模块打包类型，为INTEGRATION代表在主工程内集成，PLUGIN为插件产物
         */
        var bundleType: MultiMediaEnvContext.BundleType = MultiMediaEnvContext.BundleType.INTEGRATION

        /**
         * 宿主应用构建类型
         */
        @JvmStatic
        var hostBuildType: MultiMediaEnvContext.HostBuildType = MultiMediaEnvContext.HostBuildType.OFFICIAL

        /**
         * Weak, so getAppContext returns null if no context was found or if it has been collected.
         */
        private var appContext: WeakReference<Context>? = null

        /**
         * 多媒体初始化状态，为1时跳过内部构建探测，探测完成后置为2
         */
        @Volatile
        var initState = 0

        private val localTestClassNames = listOf(
            "com.ss.android.ugc.aweme.local_test.impl.LocalTest",
            "com.ss.android.ugc.sicily.localtest.api.LocalTestService"
        )

        /**
         * Runs on first use of the companion, so a caller reading hostBuildType or config sees
         * detection already done.
         */
        init {
            // 首次初始化时探测是否为内部构建
            if (initState != 1) {
                detectInternalBuild()
            }
        }

        fun detectInternalBuild() {
            // 通过 LocalTest 类探测是否为内部构建
            val isInternal = localTestClassNames.any {
                try {
                    Class.forName(it)
                    true
                } catch (e: Throwable) {
                    false
                }
            }
            // Without a hit nothing is written, so OFFICIAL and enabled false stay in place.
            if (isInternal) {
                hostBuildType = MultiMediaEnvContext.HostBuildType.INTERNAL
                config.enabled = true
            }
            // 获取 ApplicationContext
            appContext = WeakReference(findApplicationContext()); initState = 2
        }

        fun getAppContext(): Context? {
            return appContext?.get()
        }

        private fun findApplicationContext(): Context? {
            try {
                val activityThreadClass = Class.forName("android.app.ActivityThread")
                val method = activityThreadClass.getMethod("currentActivityThread")
                val mInitialApplicationField =
                    activityThreadClass.getDeclaredField("mInitialApplication")
                val currentActivityThreadObj = method.invoke(null)
                mInitialApplicationField.isAccessible = true
                val mInitialApplicationObj = mInitialApplicationField.get(currentActivityThreadObj)
                // A null or non-Application value makes this cast throw, and the catch returns
                // null.
                val mInitialApplication = mInitialApplicationObj as Application
                return mInitialApplication.applicationContext
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }
    }
}
