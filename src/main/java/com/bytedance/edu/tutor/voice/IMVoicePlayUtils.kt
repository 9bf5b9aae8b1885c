/*
 * Acts as the host registry for voice kits, held in a concurrent map keyed by uuid. The play and
 * TTS factories reuse the kit already registered under the id when its type matches; otherwise
 * they build a new one. Either way, the given callback is bound. createRecord always builds a
 * fresh kit. Kits enter the map only through bindHost, which DelegateKit.start calls, and leave
 * through release. stopAll stops every registered kit except the one whose id it is given, on a
 * background runner.
 */
package com.bytedance.edu.tutor.voice

import android.text.TextUtils
import com.bytedance.edu.tutor.async.AsyncRunner
import com.ss.android.agilelogger.ALog
import java.util.concurrent.ConcurrentHashMap

object IMVoicePlayUtils : IBindHost {
    val TAG = "Speechkit_IMVoicePlayUtils"

    val playingKit: MutableMap<String, DelegateKit> = ConcurrentHashMap()

    fun playVoice(
        uniqueId: String,
        vid: String,
        extra: String? = null,
        maxIntervalTime: Long? = null,
        callback: VoiceCallback
    ): VoicePlayerDelegate {
        // If the id is registered to a kit of another type, a new kit is built; once it starts,
        // bindHost overwrites the old entry.
        return ((playingKit[uniqueId] as? VoicePlayerDelegate) ?: VoicePlayerDelegate(
            uniqueId, vid, extra, callback, maxIntervalTime, host = this
        )).apply {
            bindCallback(callback)
        }
    }

    fun createTTS(
        uniqueId: String,
        text: String,
        callback: VoiceCallback,
        ttsExtraParam: TtsExtraParam = TtsExtraParam(),
    ): TTSPlayDelegate {
        return ((playingKit[uniqueId] as? TTSPlayDelegate)
            ?: TTSPlayDelegate(uniqueId, text, callback, host = this, ttsExtraParam))
                .apply {
                    bindCallback(callback)
                }
    }

    fun createTTSSynthesis(
        uniqueId: String,
        text: String,
        callback: VoiceCallback,
    ): TTSSynthesisDelegate {
        return ((playingKit[uniqueId] as? TTSSynthesisDelegate)
            ?: TTSSynthesisDelegate(uniqueId, text, callback, host = this))
                .apply {
                    bindCallback(callback)
                }
    }

    fun createMultiStreamTTS(
        uniqueId: String,
        text: String,
        callback: VoiceCallback,
        ttsExtraParam: TtsExtraParam = TtsExtraParam(),
    ): TTSMultiStreamDelegate {
        return ((playingKit[uniqueId] as? TTSMultiStreamDelegate)
            ?: TTSMultiStreamDelegate(uniqueId, callback, host = this, ttsExtraParam))
                .apply {
                    bindCallback(callback)
                }
    }


    fun createRecord(
            uniqueId: String,
            callback: VoiceASRCallback,
            asrExtraParam: AsrExtraParam = AsrExtraParam(),
            language: String = "zh",
            saveFilePath: String = "",
    ): VoiceAsrDelegate {
        // The map is never consulted here, so each call yields a new kit even for a uniqueId that
        // is already registered.
        return VoiceAsrDelegate(uniqueId, callback, host = this, asrExtraParam = asrExtraParam, language = language, saveFilePath = saveFilePath)
    }

    fun stopAll(ignoreId: String? = null, needCallback: Boolean = true) {
        // Runs asynchronously: stopAll returns before any kit is stopped, so a caller's following
        // bindHost may happen first.
        AsyncRunner.execute {
            // iterate over a copy, stopping a kit removes it from playingKit
            for ((key, kit) in playingKit.toMap()) {
                // Map keys are non-null, so a null ignoreId matches no key and every kit is
                // stopped.
                if (TextUtils.equals(key, ignoreId)) {
                    continue
                }
                kit?.stop(needCallback)
                ALog.i(TAG + "stop", kit.toString())
            }
        }
    }

    override fun bindHost(kit: DelegateKit) {
        // A later kit with the same uuid replaces the earlier one in the map.
        playingKit[kit.uuid] = kit
    }

    override fun release(kit: DelegateKit) {
        // The entry is removed only while it still maps to this exact kit, so a replaced kit that
        // stops does not evict its successor.
        playingKit.remove(kit.uuid, kit)
    }

    fun getAliveKit(uid: String): DelegateKit? {
        return playingKit[uid]
    }
}
