/*
 * Installs photo search dependencies built from the Application in every process. In the main
 * process only, it also requests an upload token and removes stored search images past a
 * settings-driven age.
 */
package com.edu.k12.tutor.startup.initializers

import com.bytedance.edu.tutor.settings.TutorCameraSettings
import com.bytedance.edu.tutor.system.TaskObserver
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.lego.init.model.PeriodicTaskSettings
import com.bytedance.news.common.settings.SettingsManager
import com.ixlaren.photo.json.ImageUploadTokenHolder
import com.ixlaren.photo.json.PhotoSearchDependenciesImpl
import com.ixlaren.photo.process.SearchFileManager
import com.ixlaren.photo.search.PhotoSearchConfigHolder
import com.ss.android.agilelogger.ALog

class PhotoSearchInitializer : PeriodicTaskSettings() {
    override fun run() {
        TaskObserver.instance.beginTask("PhotoSearchInitializer")
        ALog.i("IInitTask", "PhotoSearchInitializer")
        // Logged at error level; it records whether this process is the main one.
        ALog.e("InitTask", "PhotoSearchInitTask-begin:${AppContext.isMainProcess()}")
        init()
        ALog.e("InitTask", "PhotoSearchInitTask-end")
        TaskObserver.instance.endTask("PhotoSearchInitializer")
    }

    fun init() {
        PhotoSearchConfigHolder.setConfig(
            PhotoSearchDependenciesImpl(AppContext.getApplication())
        )
        // 请求token
        if (AppContext.isMainProcess()) ImageUploadTokenHolder.getToken()

        //clean期望太久的搜题图片，只在主进程执行
        if (AppContext.isMainProcess()) {
            // Settings are read only in the main process, so other processes never load the camera
            // settings here.
            val settings = SettingsManager.getSettings(TutorCameraSettings::class.java).getAndroidCameraSettings()
            // Falls back to -1 when the settings or the field are absent; how -1 is handled is up
            // to cleanExpiredSearchImages.
            val overTime = settings?.cleanExpiredSearchImages ?: -1
            ALog.i("PhotoSearchInitializer", "cleanExpiredSearchImages")
            SearchFileManager.cleanExpiredSearchImages(overTime)
        }
    }


}
