/*
 * Startup task that feeds SpeechSettings. During run it sets the uid from AccountService, prepares
 * the speech directories under the external cache dir and registers a TrackerDataListener with
 * IBdTrackerService. The device id arrives later through that listener, which removes itself after
 * its first callback.
 */
package com.edu.k12.tutor.startup.initializers

import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.applog.DataListener
import com.bytedance.edu.tutor.applog.IBdTrackerService
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.system.TaskObserver
import com.bytedance.edu.tutor.tools.DebugUtil
import com.bytedance.edu.tutor.tools.application
import com.bytedance.edu.tutor.tutor_speech.SpeechSettings
import com.bytedance.lego.init.model.f
import com.bytedance.news.common.service.manager.lookup.a_2
import com.ss.android.agilelogger.ALog
import java.io.File

class SpeechInitializer : f() {

    private val TAG = "SpeechInitializer"

    override fun run() {
        TaskObserver.beginTask("SpeechInitializer")
        // The AccountService lookup below uses !!, so a missing service throws and stops the task
        // before the directories and the listener are set up.
        ALog.i("IInitTask", "SpeechInitializer")

        // Speech 设置uid
        val accountService = a_2.a(AccountService::class)!! as AccountService
        SpeechSettings.setUid(accountService.getUid().toString())

        // Speech 缓存路径设置
        setUpSpeech()


        // 监听device_id
        val bdTrackerService = a_2.a(IBdTrackerService::class) as IBdTrackerService?
        bdTrackerService?.registerDataListener(TrackerDataListener())

        TaskObserver.endTask("SpeechInitializer")
    }

    /**
     * Each directory goes to SpeechSettings only if it already exists or mkdirs creates it; a
     * failed creation is logged and leaves that setting unset. Debug mode and the debug directory
     * are set only in debug builds.
     */
    fun setUpSpeech() {
        val exPath = application().externalCacheDir

        val debugFile = File(exPath, "speechDebug")
        val ttsFile = File(exPath, "speechTts")
        val asrFile = File(exPath, "speechAsr")

        if (DebugUtil.isDebug(application())) {
            if (!debugFile.exists()) {
                if (debugFile.mkdirs()) {
                    SpeechSettings.setDebugMode(true)
                    SpeechSettings.setDebugPath(debugFile.path)
                } else {
                    Logger2.debug(TAG, "debugFile create failed.")
                }
            } else {
                SpeechSettings.setDebugMode(true)
                SpeechSettings.setDebugPath(debugFile.path)
            }
        }

        if (!ttsFile.exists()) {
            if (ttsFile.mkdirs()) {
                SpeechSettings.setTtsPath(ttsFile.path)
            } else {
                Logger2.debug(TAG, "ttsFile create failed.")
            }
        } else {
            SpeechSettings.setTtsPath(ttsFile.path)
        }

        if (!asrFile.exists()) {
            if (asrFile.mkdirs()) {
                SpeechSettings.setAsrPath(asrFile.path)
            } else {
                Logger2.debug(TAG, "asrFile create failed.")
            }
        } else {
            SpeechSettings.setAsrPath(asrFile.path)
        }
    }

    class TrackerDataListener : DataListener {
        override fun onDataChanged(tteDDeviceId: String?, tteIMEI: String?, tteVidChanged: Boolean?) {
            // A null device id becomes an empty string. Unregistering at once means the listener
            // acts on one callback per registration; the IMEI and the vid flag are ignored.
            SpeechSettings.setDeviceId(tteDDeviceId ?: "")
            val bdTrackerService = a_2.a(IBdTrackerService::class) as IBdTrackerService?
            bdTrackerService?.unregisterDataListener(this)
        }
    }
}
