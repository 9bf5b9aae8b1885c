/*
 * Sets up the Godzilla framework once at startup. initGodzilla builds a Godzilla configuration
 * from the application, routes its log output into Logger2, adds plugins chosen partly by business
 * settings, hands the result to Godzilla, and posts a REGISTER_EXCEPTION start to the main thread
 * 500 ms later. Business settings are read lazily through readBusinessConfig, so one settings
 * lookup serves both flag checks. The crash-portrait plugin gets callbacks that turn stored
 * portraits into Godzilla objects and report caught crashes as JSON.
 */
package com.edu.k12.tutor.startup.initializers

import android.app.Application
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.decorview.DecorViewTask
import com.bytedance.edu.tutor.crash.CrashCollectPlugin
import com.bytedance.edu.tutor.crash.DeadSystemPlugin
import com.bytedance.edu.tutor.crash.DeviceControlSupportPlugin
import com.bytedance.edu.tutor.gson.toJson
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.settings.BusinessConfigSettingsData
import com.bytedance.edu.tutor.settings.CrashPortraitUtils
import com.bytedance.edu.tutor.settings.TutorBusinessSettings
import com.bytedance.edu.tutor.system.TaskObserver
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.frameworks.baselib.network.http.util.l
import com.bytedance.lego.init.model.f
import com.bytedance.platform.godzilla.plugin.StartType
import com.bytedance.sysoptimizer.ReceiverRegisterCrashOptimizer
import com.bytedance.sysoptimizer.SuspendByPeerOpt
import com.ss.android.agilelogger.ALog
import org.json.JSONObject

class GodzillaInitializer : f() {
    companion object {
        /**
         * Runs once when the class is loaded. Its MethodCollector.i and o calls carry the same id,
         * as does every instrumented body in this class.
         */
        init {
            MethodCollector.i(11777)
            MethodCollector.o(11777)
        }
    }

    /**
     * Resolved on first access, which happens only inside the crash-portrait callbacks b and c. If
     * the service is missing, both callbacks fall back to fixed version values.
     */
    val appInfo: AppInfoService? by lazy {
        com.bytedance.news.common.service.manager.a.a_2.a(AppInfoService::class)
    }

    override fun run() {
        MethodCollector.i(11327)
        TaskObserver.instance.beginTask("GodzillaInitializer")
        ALog.i("IInitTask", "GodzillaInitializer")
        val application = AppContext.getApplication()
        initGodzilla(application)
        TaskObserver.instance.endTask("GodzillaInitializer")
        MethodCollector.o(11327)
    }

    private fun initGodzilla(context: Application?) {
        MethodCollector.i(11473)
        // A null application skips all setup, and o is called before returning so the i/o pair
        // stays balanced.
        if (context == null) {
            MethodCollector.o(11473)
            return
        }
        Logger2.info("GodzillaWrapper", "Godzilla init")
        val builder = com.bytedance.platform.godzilla.a_2.a_3(context)
        // Maps each Godzilla log level onto the matching Logger2 method; any level not listed goes
        // to debug.
        builder.a { tag, text, level ->
            MethodCollector.i(11581)
            when (level) {
                com.bytedance.platform.godzilla.common.Logger.Level.DEBUG -> {
                    Logger2.debug(
                        tag,
                        text
                    )
                }

                com.bytedance.platform.godzilla.common.Logger.Level.INFO -> {
                    Logger2.info(
                        tag,
                        text
                    )
                }
                com.bytedance.platform.godzilla.common.Logger.Level.WARNING -> {
                    Logger2.warn(
                        tag,
                        text
                    )
                }
                com.bytedance.platform.godzilla.common.Logger.Level.ERROR -> {
                    Logger2.error(
                        tag,
                        text
                    )
                }
                else -> Logger2.debug(
                    tag,
                    text
                )
            }
            MethodCollector.o(11581)
        }
        //开启此配置
        val businessConfig = lazy {
            com.bytedance.news.common.settings.f.a(TutorBusinessSettings::class.java).settingsData
        }
        // Example: with the flag true, API 25 adds the plugin and API 26 or later skips it; with
        // the flag false or the settings missing, the plugin is added on any API.
        if (businessConfig.readBusinessConfig()?.enableQueuedOptimize == true) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                builder.a(com.bytedance.platform.godzilla.a.a_2())
            }
        } else {
            builder.a(com.bytedance.platform.godzilla.a.a_2())
        }
        //开启此配置
        if (businessConfig.readBusinessConfig()?.fixSuspendByPeerCrashEnable == true) {
            if (l.c(context)) {
                Logger2.info("GodzillaWrapper", "Fix SuspendByPeerOpt start")
                SuspendByPeerOpt.start(context, false)
            }
        }
        // These two steps run regardless of settings, before the remaining plugins are added to
        // the builder.
        ReceiverRegisterCrashOptimizer.fix(context)
        DecorViewTask.register()
        builder.a(DeadSystemPlugin())
        val crashPortraitPlugin = com.bytedance.platform.godzilla.b.a.a_2(
            object : com.bytedance.platform.godzilla.b.a.a_2.a_3 {
                // Copies nine portrait fields into a JSON object under fixed keys, passes it to
                // the APM call as crash_portrait, and logs it at error level.
                override fun a(crashPortrait: com.bytedance.platform.godzilla.common.c_2) {
                    val jsonObject = JSONObject()
                    jsonObject.put("process_name", crashPortrait.a)
                    jsonObject.put("thread_name", crashPortrait.d)
                    jsonObject.put("clazz_name", crashPortrait.b)
                    jsonObject.put("method_name", crashPortrait.c)
                    jsonObject.put("throwable_class_name", crashPortrait.h)
                    jsonObject.put("message", crashPortrait.g)
                    jsonObject.put("app_version", crashPortrait.e)
                    jsonObject.put("update_version", crashPortrait.f)
                    jsonObject.put("os_version", crashPortrait.i)
                    com.bytedance.apm.b_2.a("crash_portrait", jsonObject, null, null)
                    Logger2.error("Godzilla CatchSucceed", "====${jsonObject.toJson()}")
                }

                override fun b(): String {
                    return appInfo?.getVersionName() ?: "1.7.0"
                }

                // Converts each stored portrait into a Godzilla portrait by copying seven fields.
                // A null source list or any exception yields an empty list, and exceptions are
                // logged as warnings.
                override fun a(): List<com.bytedance.platform.godzilla.common.c_2> {
                    try {
                        val crashPortrait = CrashPortraitUtils.getPortraitData()
                        val list = crashPortrait?.map {
                            val portrait = com.bytedance.platform.godzilla.common.c_2()
                            portrait.a = it.processName
                            portrait.d = it.threadName
                            portrait.b = it.clazzName
                            portrait.c = it.methodName
                            portrait.h = it.throwableClassName
                            portrait.g = it.detailMessage
                            portrait.e = it.appVersion
                            portrait
                        }
                        if (list != null) return list
                    } catch (e: Exception) {
                        ALog.w("GodzillaInitializer", "getCrashPortrait", e)
                    }
                    return arrayListOf()
                }

                override fun c(): Int {
                    return appInfo?.getUpdateVersionCode() ?: 1070000
                }
            },
            context
        )
        builder.a(crashPortraitPlugin)
        builder.a(DeviceControlSupportPlugin())
        builder.a(CrashCollectPlugin(context))
        // builder.a() is called only after every plugin above has been added, and its result
        // reaches Godzilla before the delayed start is posted.
        com.bytedance.platform.godzilla.a_2.a(builder.a()).b()

        // The try covers only creating the Handler and posting. The delayed block runs later on
        // the main thread, so anything it throws is not caught here.
        try {
            Handler(Looper.getMainLooper()).postDelayed({
                MethodCollector.i(11715)
                com.bytedance.platform.godzilla.a_2.a()
                    .a(StartType.REGISTER_EXCEPTION)
                MethodCollector.o(11715)
            }, 500L)
        } catch (e: Exception) {
            Logger2.error("GodzillaWrapper", "Godzilla.start:${e}")
        }
        MethodCollector.o(11473)
    }

    /**
     * Reading value runs the settings lookup on the first call and returns the cached result
     * afterwards. A null result makes both flag checks in initGodzilla false.
     */
    private fun Lazy<BusinessConfigSettingsData?>.readBusinessConfig(): BusinessConfigSettingsData? {
        MethodCollector.i(11668)
        val value = this.value
        MethodCollector.o(11668)
        return value
    }
}
