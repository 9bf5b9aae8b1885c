/*
 * Process-wide speech configuration kept in one object; each setter writes a generic public field
 * and its paired getter reads the same field back.
 */
package com.bytedance.edu.tutor.tutor_speech

// Shared speech settings, empty until assigned
object SpeechSettings {
    /**
     * Which slot means what is set only by the accessors below: first is uid, second device id,
     * third debug path, fourth TTS audio path, fifth record directory.
     */
    var firstSetting = ""
    var secondSetting = ""
    var thirdSetting = ""
    var fourthSetting = ""
    var fifthSetting = ""
    var enabled = false

    fun setUid(uid: String) { firstSetting = uid }
    fun getUid() = firstSetting
    fun setDeviceId(deviceId: String) { secondSetting = deviceId }
    fun getDeviceId() = secondSetting
    fun setDebugPath(path: String) { thirdSetting = path }
    fun getDebugPath() = thirdSetting
    fun setTtsPath(path: String) { fourthSetting = path }
    fun getTTSAudioPath() = fourthSetting
    fun setAsrPath(path: String) { fifthSetting = path }
    fun getRecordDir() = fifthSetting
    fun setDebugMode(debug: Boolean) { enabled = debug }
    /**
     * getDebugEnabled and isDebug both read the same flag.
     */
    fun getDebugEnabled() = enabled
    fun isDebug() = enabled
}
