package com.bytedance.edu.tutor.hotfix

import android.app.Application
import android.content.pm.ApplicationInfo
import android.os.SystemClock
import androidx.fragment.app.FragmentActivity
import com.bytedance.crash.f_2
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.log.debugIf
import com.bytedance.edu.tutor.system.TaskObserver
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.util.ThreadUtils
import com.bytedance.reparo.IReparoConfig
import com.bytedance.reparo.core.a.b.d
import com.bytedance.reparo.g
import java.io.File
import java.util.concurrent.atomic.AtomicLong

/**
 * Process-wide hotfix entry. init must run on the main thread before any other call, or
 * ensureInitialized reports the misuse.
 */
object HotfixManager {
    private var reparoConfig: IReparoConfig? = null
    private val lastRemoteCheckTime = AtomicLong(0)

    fun init(application: Application) {
        ThreadUtils.checkMainThread()
        val config = ReparoConfigImpl(application)

        g.a().a(config)
        // This is set only after the config is handed to g, so ensureInitialized passes from then
        // on.
        reparoConfig = config

        Logger2.info("TutorHotfix", "TutorHotfixInit")
        // The first remote check is deferred until the task named MelveRenInitializer is done.
        TaskObserver.whenTaskDone(
            "MelveRenInitializer",
            TaskCompleteObserver(application)
        )
    }

    fun checkRemotePatch() {
        ensureInitialized()
        val now = SystemClock.elapsedRealtime()
        val lastCheck = lastRemoteCheckTime.get()
        // Checks within 5 minutes (300,000 ms) of the last one are skipped, and 0 means no check
        // yet. elapsedRealtime counts from boot, so clock changes do not affect it.
        if (lastCheck > 0 && (now - lastCheck) < 1000 * 60 * 5) {
            debugIf("TutorHotfix", true) {
                "checkRemotePatch: last check remote was less than 5 min away, ignore"
            }
            return
        }
        debugIf("TutorHotfix", true) {
            "checkRemotePatch >>> start load async"
        }
        // The time is stamped before the load starts, so calls arriving during it are throttled
        // too.
        lastRemoteCheckTime.set(now)
        g.a().c()
    }

    fun loadPatch(patchFile: File) {
        ensureInitialized()
        ThreadUtils.checkNotMainThread()
        // Directories and missing paths are rejected. Then only an error is logged and nothing is
        // loaded.
        val file = patchFile.takeIf { it.isFile && it.exists() }
        if (file == null) {
            Logger2.error("TutorHotfix", "Invalid patch file: ${patchFile.absolutePath}")
        } else {
            g.a().a(file)
        }
    }

    fun showTestPage(activity: FragmentActivity) {
        ThreadUtils.checkMainThread()

        val fragment = TestLocalPatchFragment()
        fragment.show(activity.supportFragmentManager, "hotfix_test_local_patch")
    }

    private fun ensureInitialized() {
        if (reparoConfig == null) {
            val msg = "Should init first!"
            // Debuggable builds fail fast with an exception. Other builds pass the message to
            // f_2.a and continue.
            if ((AppContext.getApplication().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                throw IllegalStateException(msg)
            } else {
                f_2.a(msg)
            }
        }
    }

    class TaskCompleteObserver(private val application: Application) :
        TaskObserver.TaskListener {
        override fun onTaskDone() {
            Logger2.info("TutorHotfix", "onTaskComplete: isMainProcess: ${d.b(application)}")
            // Only the main process checks for remote patches.
            if (d.b(application)) {
                Logger2.info("TutorHotfix", "TutorHotfix check remote patch.")
                checkRemotePatch()
            }
        }
    }
}
