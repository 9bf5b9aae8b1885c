/*
 * Turns a settings JSON string into TutorOralEvaluationSettingsData with GsonUtils.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.framework.json.gson.utils.GsonUtils

class TutorOralEvaluationSettingsParser {
  fun parse(value: String?): TutorOralEvaluationSettingsData? {
    // Null input returns null before GsonUtils is reached.
    val text = value ?: return null
    return GsonUtils.fromJson(
        text,
        TutorOralEvaluationSettingsData::class.java,
    )
  }
}
