/*
 * Base for voice kits identified by uuid. start first asks IMVoicePlayUtils to stop every other
 * registered kit, then registers this kit with its host; stop unregisters it. Subclasses supply
 * status, TAG and getUnique. runInMain posts work onto one main-thread handler shared by all kits,
 * and log prefixes lines with TAG plus the hash of getUnique().
 */
package com.bytedance.edu.tutor.voice

import android.os.Handler
import android.os.Looper
import com.ss.android.agilelogger.ALog

abstract class DelegateKit(open val uuid: String, open val host: IBindHost) {

    abstract fun getUnique(): String

    open fun bindCallback(callback: VoiceCallback) {}

    open fun detachCallback(callback: VoiceCallback) {}

    internal fun runInMain(block: () -> Unit) {
        voiceHandler.post {
            block.invoke()
        }
    }

    open fun start() {
        IMVoicePlayUtils.stopAll(uuid)
        log("start")
        host.bindHost(this)
    }

    open fun stop(needCallback: Boolean) {
        log("stop-needcallback:$needCallback")
        host.release(this)
    }

    abstract var status: PlayStatus

    open fun pause() {
        log("pause")
    }

    open fun resume() {
        log("resume")
    }

    companion object {
        private val VoiceHandler = Handler(Looper.getMainLooper())

        internal val voiceHandler: Handler
            get() = VoiceHandler
    }

    abstract val TAG: String

    fun log(msg: String) {
        ALog.i("$TAG${getUnique().hashCode()}", msg)
    }
}
