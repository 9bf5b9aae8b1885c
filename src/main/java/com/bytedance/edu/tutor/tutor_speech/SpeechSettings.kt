package com.bytedance.edu.tutor.tutor_speech

// Shared speech settings, empty until assigned
object SpeechSettings {
    /**
     * Process-wide mutable state: a write here is seen by every reader.
     */
    var firstSetting = ""
    var secondSetting = ""
    var thirdSetting = ""
    var fourthSetting = ""
    var fifthSetting = ""
    var enabled = false
}
