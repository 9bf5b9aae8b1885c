/*
 * Supplies a new TutorOralEvaluationSettingsData built with its no-argument constructor.
 */
package com.bytedance.edu.tutor.settings

class TutorOralEvaluationSettingsProvider {
  fun getDefault(): TutorOralEvaluationSettingsData = TutorOralEvaluationSettingsData()
}
