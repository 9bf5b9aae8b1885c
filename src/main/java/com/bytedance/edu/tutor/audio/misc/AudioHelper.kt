/*
 * Static audio utilities. It reads the audio switch and the speech-rate limits from
 * AudioSdkSettings, with fixed fallbacks, and builds timestamped .pcm paths under the app's files
 * directory. It also computes a decibel level from raw bytes and maps voice types to speaker id
 * strings. The settings getters query SettingsManager on every call, so changed settings take
 * effect on the next call. The path builders return null instead of throwing when the name is
 * empty or the directory cannot be created.
 */
package com.bytedance.edu.tutor.audio.misc

import android.text.TextUtils
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.settings.AudioSdkSettings
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.tutor_speech.SpeechVoiceType
import com.bytedance.news.common.settings.SettingsManager
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

object AudioHelper {

    /**
     * Fixed table from voice type to speaker id; a type that is absent here falls back to
     * SpeakerIdHolder in getSpeakerId.
     */
    private val voiceSpeakerMap = mapOf(
        SpeechVoiceType.SpeechVoiceTypeTongYongGirl to "BV001_streaming",
        SpeechVoiceType.SpeechVoiceTypeTongYongBoy to "BV002_streaming",
        SpeechVoiceType.SpeechVoiceTypeHuoPoGirl to "BV005_streaming",
        SpeechVoiceType.SpeechVoiceTypeQinqieGirl to "BV007_streaming",
        SpeechVoiceType.SpeechVoiceTypeChongQingBoy to "BV019_streaming",
        SpeechVoiceType.SpeechVoiceTypeDongBeiLaoTie to "BV021_streaming",
        SpeechVoiceType.SpeechVoiceTypeWENROUXIAOGE to "BV033_streaming",
        SpeechVoiceType.SpeechVoiceTypeSister to "BV034_streaming",
        SpeechVoiceType.SpeechVoiceTypeNaiQICuteBaby to "BV051_streaming",
        SpeechVoiceType.SpeechVoiceTypeSunshineBoy to "BV056_streaming",
        SpeechVoiceType.SpeechVoiceTypeGeniusChild to "BV061_streaming",
        SpeechVoiceType.SpeechVoiceTypeElegantYouth to "BV102_streaming",
        SpeechVoiceType.SpeechVoiceTypeDomineeringUncle to "BV107_streaming",
        SpeechVoiceType.SpeechVoiceTypeTianChongShaoYu to "BV113_streaming",
        SpeechVoiceType.SpeechVoiceTypeGuFengShaoYu to "BV115_streaming",
        SpeechVoiceType.SpeechVoiceTypeCommonZhuixu to "BV119_streaming",
        SpeechVoiceType.SpeechVoiceTypeWiseElder to "BV158_streaming",
        SpeechVoiceType.SpeechVoiceTypeDandyYouth to "BV159_streaming",
        SpeechVoiceType.SpeechVoiceTypeDubbingFilmGuy to "BV408_streaming",
        SpeechVoiceType.SpeechVoiceTypeHuoLiGirl to "BV503_streaming",
        SpeechVoiceType.SpeechVoiceTypeHuoLiBoy to "BV504_streaming",
        SpeechVoiceType.SpeechVoiceTypeCanCan to "BV700_streaming",
        SpeechVoiceType.SpeechVoiceTypeQingCang to "BV701_streaming",
    )

    /**
     * Inverse of voiceSpeakerMap; associate keeps the last pair for a repeated id, though every id
     * in the table is distinct.
     */
    private val speakerVoiceMap = voiceSpeakerMap.entries.associate { (k, v) -> v to k }

    /**
     * 音频SDK是否使能
     * */
    fun isAudioEnabled(): Boolean {
        // True only when settings data exists and useAudio is exactly true; missing settings count
        // as disabled.
        return SettingsManager.a(AudioSdkSettings::class.java).settingsData?.useAudio == true
    }

    fun getMinSpeechRate(): Float {
        // Falls back to 0.7 when there is no settings data or no minSpeechRate value.
        return SettingsManager.a(AudioSdkSettings::class.java).settingsData?.minSpeechRate ?: 0.7f
    }

    fun getMaxSpeechRate(): Float {
        // Falls back to 1.5 when there is no settings data or no maxSpeechRate value.
        return SettingsManager.a(AudioSdkSettings::class.java).settingsData?.maxSpeechRate ?: 1.5f
    }


    fun getAudioAsrFilePath(): String? {
        val type = "/hippo/asr/pcm/"
        // Uses the current local time to the second as the name, giving 14 digits in the pattern
        // yyyyMMddHHmmss; the .pcm suffix and the directory are added by getPcmFileAbsolutePath.
        val fileName: String = SimpleDateFormat("yyyyMMddHHmmss").format(Date())
        val asrFilePath = getPcmFileAbsolutePath(type, fileName)
        Logger2.debug("AudioHelper", "[getAudioAsrFilePath] asrFilePath=$asrFilePath")
        // Null when the directory could not be created; only the path is returned, and no file is
        // created.
        return asrFilePath
    }

    private fun getPcmFileAbsolutePath(type: String, fileName: String): String? {
        var fileName = fileName
        // An empty name returns null before any file-system access.
        if (TextUtils.isEmpty(fileName)) {
            return null
        }
        if (!fileName.endsWith(".pcm")) {
            fileName = "$fileName.pcm"
        }
        // The type must start and end with a slash, as "/hippo/asr/pcm/" does, because it is
        // joined to filesDir and fileName by plain concatenation.
        val pcmPath =
            AppContext.getApplication().filesDir.toString() + type
        val fileDir = File(pcmPath)
        // mkdirs also creates missing parent directories; an existing directory is reused, and
        // only a failed creation returns null.
        if (!fileDir.exists()) {
            if (!fileDir.mkdirs()) {
                Logger2.error("AudioHelper", "[getPcmFileAbsolutePath] Directory creation failed")
                return null
            }
        }
        // Example: fileName "abc" becomes "abc.pcm", giving filesDir followed by
        // "/hippo/asr/pcm/abc.pcm".
        return pcmPath + fileName
    }

    /**
     * Treats each of the first len bytes as a signed sample, averages their squares and returns
     * 10·log10 of that mean. For example, every byte at 10 gives a mean of 100 and a result of 20
     * dB. len must not exceed buffer.size. An all-zero buffer gives negative infinity, and len 0
     * gives NaN.
     */
    fun computeVolumeDb(buffer: ByteArray, len: Int): Double {
        var energy = 0.0
        for (i in 0 until len) {
            // Byte times Byte is an Int in Kotlin, so the square, at most 16384, cannot overflow.
            energy += (buffer[i] * buffer[i]).toDouble()
        }
        energy /= len.toDouble()
        return 10 * Math.log10(energy)
    }


    /**
     * 根据tts音色获取对应的tts BV声音音色
     */
    fun getSpeakerId(voiceType: SpeechVoiceType): String {
        // SpeakerIdHolder.speakerId is read at call time, so changing it changes the fallback for
        // later calls.
        val ret = voiceSpeakerMap[voiceType] ?: SpeakerIdHolder.speakerId
        Logger2.info("AudioHelper", "[convertToSpeakerId] voiceType=${voiceType.value} speakerId=$ret")
        return ret
    }

}
