package com.edu.tutor.guix.settings

/** The streaming settings used while nothing is stored for the key: the data class's own defaults. */
class StreamingConfigDefaults {
    fun create(): StreamingConfigSettingsData = StreamingConfigSettingsData()
}
