/*
 * Boots the Stark tooling when Android creates this provider at app start. onCreate stores the
 * application and calls init, which sets up schema handlers, activity tracking and
 * ServiceLoader-found IAutoInitTask services. If Stark is enabled, init also installs plugins,
 * initializes each managed component and posts the logging setup to the main thread. release tears
 * the components down and disables plugins, after which init may run again. Any failure in
 * onCreate disables Stark.
 */
package com.bytedance.ies.stark.framework.contentprovider

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.WindowDecorViews
import com.bytedance.ies.stark.framework.CoreComponentManager
import com.bytedance.ies.stark.framework.PluginFloatingViewManager
import com.bytedance.ies.stark.framework.SchemaManager
import com.bytedance.ies.stark.framework.Stark
import com.bytedance.ies.stark.framework.XDBLog
import com.bytedance.ies.stark.framework.interfacee.IReleaseAble
import com.bytedance.ies.stark.framework.lifecycle.LifecycleManager
import com.bytedance.ies.stark.framework.service.IAutoInitTask
import com.bytedance.ies.stark.plugin.PluginManager
import com.bytedance.ies.stark.util.ActivityUtils
import com.bytedance.ies.stark.util.LogUtils
import com.bytedance.ies.stark.util.Task
import java.util.ServiceLoader

class StarkInitProvider: EmptyContentProvider() {
    private var isInit: Boolean = false
    private var isTaskInit: Boolean = false

    companion object {
        /**
         * Holds the provider most recently created, set at the start of onCreate.
         */
        var instance: StarkInitProvider? = null
    }


    /**
     * Set up in this order by init and torn down in the same order by release.
     */
    private val releaseAbleList: List<IReleaseAble> = listOf(
        LifecycleManager,
        CoreComponentManager,
        PluginFloatingViewManager
    )

    override fun onCreate(): Boolean {
        instance = this
        try {
            // A missing context throws here and is handled by the catch below like any other init
            // failure.
            Stark.setApplication(context ?: throw NullPointerException("context == null"))
            init()
        } catch (e: Exception) {
            // Returning false reports to Android that the provider failed to load.
            Stark.isStarkEnabled = false
            WindowDecorViews.log("Stark", "Init failed. $e")
            return false
        }
        return true
    }

    fun init(isAsync: Boolean = false) {
        if (isInit) {
            return
        }

        // These steps and the task loading run even when Stark is disabled; only the block below
        // depends on the enabled flag.
        SchemaManager.initAutoHandlers()
        ActivityUtils.init()

        initAutoInitTasks()

        if (Stark.isStarkEnabled && context != null) {
            val application = context?.applicationContext as Application
            PluginManager.installIfNeeded(isAsync)
            for(releaseAble in releaseAbleList) {
                releaseAble.init()
            }

            // Posted to the main looper, so when init is called on the main thread the logging
            // setup runs after init returns.
            Handler(Looper.getMainLooper()).post {
                initUtil(application)
            }
            // Set only on the enabled path, so a disabled run leaves a later init call free to try
            // again.
            isInit = true
        }
    }

    fun release() {
        for(releaseAble in releaseAbleList) {
            releaseAble.release()
        }
        PluginManager.changeEnableStatus(false)
        // A later init sets the components up again, but the auto-init tasks are not rerun because
        // isTaskInit stays true.
        isInit = false
    }

    fun initUtil(application: Application) {
        // Console output keeps verbose messages and up while the log file keeps only errors; each
        // entry records two stack frames.
        LogUtils.getConfig()
            .setLogSwitch(true)
            .setConsoleSwitch(true)
            .setGlobalTag("HyDevTool")
            .setLogHeadSwitch(true)
            .setLog2FileSwitch(true)
            .setDir("")
            .setFilePrefix("hybrid-table-log")
            .setBorderSwitch(true)
            .setSingleTagSwitch(true)
            .setConsoleFilter(LogUtils.V)
            .setFileFilter(LogUtils.E)
            .setStackDeep(2)
            .setStackOffset(0)
    }


    private fun initAutoInitTasks() {
        if (isTaskInit) {
            return
        }
        // Set before the background work starts, so a second call made while loading is still
        // running returns at once.
        isTaskInit = true
        // Service discovery runs on an IO thread, and each task found has its onInit posted to the
        // UI thread with the provider context.
        Task.executeIO {
            try {
                val tasks = ServiceLoader.load(IAutoInitTask::class.java)
                val iterator = tasks.iterator()
                while (iterator.hasNext()) {
                    // This per-item try lets a task that fails to load be logged and skipped while
                    // the rest continue.
                    try {
                        val task = iterator.next()
                        Task.runOnUiThread {
                            try {
                                task.onInit(context!!)
                            } catch (e: Throwable) {
                                XDBLog.e("service", e)
                            }
                        }
                    } catch (e: Throwable) {
                        XDBLog.e("service", e)
                    }
                }
            } catch (e: Throwable) {
                XDBLog.e("service", e)
            }
        }
    }

}
