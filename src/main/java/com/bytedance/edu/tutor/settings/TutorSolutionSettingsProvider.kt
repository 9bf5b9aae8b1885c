/*
 * Supplies a new TutorSolutionSettingsData built with its no-argument constructor.
 */
package com.bytedance.edu.tutor.settings

class TutorSolutionSettingsProvider {
  fun getDefault(): TutorSolutionSettingsData = TutorSolutionSettingsData()
}
