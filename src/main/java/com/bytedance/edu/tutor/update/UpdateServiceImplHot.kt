/*
 * Bridges hot-update requests to an IUpdateComponent fetched lazily from ServiceLocator and fans
 * its callbacks out to weakly held UpdateListeners. On construction it registers AppStatusListener
 * with AppLifecycleTracker and reports GlobalEnv version fields on a background executor.
 * checkUpdate attaches the component the first time it is needed and forwards the request; the
 * component then reports back through updateListener, which copies the listener list under its
 * lock and calls each live listener. Methods that delegate to the component do nothing, or return
 * false or null, while it is absent. An activity becoming visible again, after its first
 * visibility, triggers a non-forced check.
 */
package com.bytedance.edu.tutor.update

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.bytedance.apm.ApmReporter
import com.bytedance.common.utility.executor.ExecutorProvider
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.logging.AppLogger
import com.bytedance.edu.tutor.middleware.update.log.UpdateErrorLogger
import com.bytedance.edu.tutor.middleware.update.architecture.IUpdateComponent
import com.bytedance.edu.tutor.middleware.update.architecture.NewVersion
import com.bytedance.edu.tutor.middleware.update.architecture.UpdateDialog
import com.bytedance.edu.tutor.middleware.update.architecture.UpdateListener
import com.bytedance.edu.tutor.middleware.update.architecture.UpdateServiceHot
import com.bytedance.edu.tutor.middleware.update.architecture.UpdateStatus
import com.bytedance.edu.tutor.tools.AppLifecycleTracker
import com.bytedance.news.common.service.manager.extension.ServiceLocator
import com.bytedance.thanos.hunter.bean.GlobalEnv
import com.ss.android.agilelogger.ALog
import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import org.json.JSONObject

class UpdateServiceImplHot : UpdateServiceHot {

    companion object

    /**
     * Null until checkMode obtains a component; once set, the shown code never clears it.
     */
    private var updateComponent: IUpdateComponent? = null
    private val appStatus = AppStatusListener()

    /**
     * Weak references keep registration from retaining listeners. The synchronized list guards
     * single calls, but any iteration must lock the list explicitly.
     */
    val listeners: MutableList<WeakReference<UpdateListener>> =
        Collections.synchronizedList(ArrayList())

    /**
     * Failures while registering or scheduling are swallowed without any log.
     */
    init {
        try {
            AppLifecycleTracker.register(appStatus)
            // The version report runs off the constructing thread, so construction does not wait
            // for it.
            ExecutorProvider.getExecutor().execute { logInit() }
        }catch (e:Throwable){
        }
    }

    private fun logInit() {
        try {
            val current = System.currentTimeMillis()
            // Each field goes through a null-safe GlobalEnv.getInstance(), so a missing instance
            // gives nulls, and JSONObject.put drops keys whose value is null.
            val baseVersionName = GlobalEnv.getInstance()?.baseVersionName
            val baseVersionCode = GlobalEnv.getInstance()?.baseVersionCode
            val baseUpdateVersionCode = GlobalEnv.getInstance()?.baseUpdateVersionCode

            val curUpdateVersionCode = GlobalEnv.getInstance()?.curUpdateVersionCode
            val curVersionName = GlobalEnv.getInstance()?.curVersionName
            val curVersionCode = GlobalEnv.getInstance()?.curVersionCode

            val data = JSONObject().apply {
                put("cur_version_code", curVersionCode)
                put("base_version_code", baseVersionCode)
                put("cur_update_code", curUpdateVersionCode)
                put("base_update_code", baseUpdateVersionCode)
                put("cur_version_name", curVersionName)
                put("base_version_name", baseVersionName)
            }
            ApmReporter.reportEvent("thanos_update_version", data, null, null)
            ALog.i(
                "UpdateServiceImplinit",
                "${data}cur_id${GlobalEnv.getInstance()
                    ?.curApkIdentity}-****-base_id${GlobalEnv.getInstance()?.baseApkIdentity}"
            )
            // Measures the time spent building, reporting and logging the version data.
            val co = System.currentTimeMillis() - current
            ALog.d("UpdateServiceImplinit", "init cost ${co}ms")
        } catch (e: Throwable) {
            ALog.e("UpdateServiceImplinit", "init error", e)
        }
    }

    /**
     * This is the single listener attached to the component; it relays every callback to the
     * registered listeners.
     */
    private val updateListener = object : UpdateListener {

        override fun downloadProgress(i: Int) {
            AppLogger.info("UpdateServiceImpl", "downloadProgress callback")
            // The list is copied under its lock and the callbacks run outside it, so a listener
            // can unregister during a callback. Cleared references are skipped but stay in the
            // list.
            synchronized(listeners) { listeners.toList() }.forEach {
                it.get()?.downloadProgress(i)
            }
        }

        override fun notifyVersionResult(newVersionInfo: NewVersion?) {
            AppLogger.info("UpdateServiceImpl", "notifyVersionResult callback newVersion=${newVersionInfo?.toString()}")
            synchronized(listeners) { listeners.toList() }.forEach {
                it.get()?.notifyVersionResult(newVersionInfo)
            }
        }
    }

    override fun hasInstallHot(): Boolean {
        return false
    }

    override fun checkUpdate(force: Boolean) {
        AppLogger.info("UpdateServiceImpl", "checkUpdate:$force")
        // Trace: on the first call the component is null, its status is null and checkMode
        // attaches one. Later, status NONE also calls checkMode, which does nothing because a
        // component already exists. Any other status skips the call.
        if (updateComponent?.status != null) {
            if (updateComponent?.status == UpdateStatus.NONE)
                checkMode()
        } else
            checkMode()
        // If the lookup failed, listeners receive a null result and the request stops here.
        if (updateComponent == null) {
            updateListener.notifyVersionResult(null)
            AppLogger.info("UpdateServiceImpl", "checkUpdate updateComponent =null")
            return
        }
        updateComponent?.checkUpdate(force)
    }

    private fun checkMode() {
        // If the lookup or attachMain throws, the error is reported and the field stays null, so
        // the next checkUpdate tries again.
        kotlin.runCatching {
            if (updateComponent == null) {
                val component = ServiceLocator.getService(IUpdateComponent::class)
                component?.attachMain(updateListener)
                updateComponent = component
            }
        }.onFailure {
            UpdateErrorLogger.report(it)
        }
    }

    override fun hasNewVersion(): Boolean {
        return updateComponent?.hasNewVersion() ?: false
    }

    override fun registerUpdateListener(l: UpdateListener) {
        AppLogger.info("UpdateServiceImpl", "registerListener")
        // There is no duplicate check: a listener registered twice receives every callback twice.
        listeners.add(WeakReference(l))
    }

    override fun unregisterListener(l: UpdateListener) {
        AppLogger.info("UpdateServiceImpl", "unregisterListener")
        // Removes every entry equal to l under the list lock. Cleared references are skipped, not
        // removed.
        synchronized(listeners) {
            val iterator = listeners.listIterator()
            while (iterator.hasNext()) {
                val element = iterator.next()
                if (element.get() == null) {
                    continue
                }
                if (element.get() == l) {
                    iterator.remove()
                }
            }
        }
    }

    override fun installApk(context: Context, file: File) {
        AppLogger.info("UpdateServiceImpl", "installApk")
        updateComponent?.installApk(context, file)
    }

    override fun getKeyInfo(): Map<*, *> {
        // Always returns a new, empty map.
        return HashMap<Any, Any>()
    }

    override fun autoUpdate(updateVersionCode: String?) {
        kotlin.runCatching {
            val service = ServiceLocator.getService(AppInfoService::class)
            // TextUtils.equals treats two nulls as equal. Example: installed code "12" and
            // requested "12" only logs; a request of "13" is forwarded. With no AppInfoService and
            // a null argument, nothing is forwarded.
            if (!TextUtils.equals(
                    service?.updateVersionCode?.toString(),
                    updateVersionCode
                )
            ) {
                updateComponent?.autoUpdate(updateVersionCode)
            } else {
                AppLogger.info("UpdateServiceImpl", "version match")
            }
        }.onFailure {
            UpdateErrorLogger.report(it)
        }
    }

    override fun createDialog(): UpdateDialog {
        // Precondition: an activity must be current, because the dialog is built on it.
        val act = AppLifecycleTracker.currentActivity()
        return TutorUpdateDialogHot(act!!)
    }

    override fun tryInstall() {
        // The dialog's reinstall click ends here; it does nothing until a component is attached.
        updateComponent?.reInstall()
    }

    override fun getNewVersionInfo(): NewVersion? {
        return updateComponent?.newVersionInfo
    }

    class AppStatusListener : AppLifecycleTracker.Listener {
        override fun onActivityVisible(activity: Activity, isFirstVisible: Boolean) {
            // The first visibility is skipped; later returns to the foreground run a non-forced
            // check through whichever UpdateServiceHot ServiceLocator provides.
            if (isFirstVisible) {
                return
            }
            val hot = ServiceLocator.getService(UpdateServiceHot::class)
            hot?.checkUpdate(false)
        }

        override fun onAppBackground() {
        }
    }
}
