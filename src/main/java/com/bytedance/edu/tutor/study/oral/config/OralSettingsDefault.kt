package com.bytedance.edu.tutor.study.oral.config

/**
 * The oral practice settings before the server has sent any: no streak counts are cheered.
 */
class OralSettingsDefault {
    fun create(): OralPracticeConfig = OralPracticeConfig(null)
}
