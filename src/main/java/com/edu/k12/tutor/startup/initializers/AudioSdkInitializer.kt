/*
 * Startup task that runs AudioSdkInitiator.initAudioSdk between TaskObserver markers, with one
 * debug and one info log. AccountInitializer also re-runs this init on login and logout.
 */
package com.edu.k12.tutor.startup.initializers

import com.bytedance.edu.tutor.audio.AudioSdkInitiator
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.system.TaskObserver
import com.bytedance.lego.init.model.f
import com.ss.android.agilelogger.ALog

class AudioSdkInitializer : f() {
    private val TAG = "AudioSdkInitializer"
    override fun run() {
        TaskObserver.instance.beginTask("AudioSdkInitializer")
        Logger2.debug(TAG, "[run]")
        ALog.i("IInitTask", "AudioSdkInitializer")
        AudioSdkInitiator.initAudioSdk()
        TaskObserver.instance.endTask("AudioSdkInitializer")
    }
}
