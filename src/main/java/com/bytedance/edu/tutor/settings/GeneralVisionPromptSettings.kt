/*
 * Declares the tutor_general_vision_config setting, annotated with that key and read as a
 * GeneralVisionPromptConfig.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.news.common.settings.api.annotation.ISettings
import com.bytedance.news.common.settings.api.annotation.a_2

@a_2(a = "tutor_general_vision_config")
interface GeneralVisionPromptSettings : ISettings {
    val generalVisionPromptConfig: GeneralVisionPromptConfig
}
