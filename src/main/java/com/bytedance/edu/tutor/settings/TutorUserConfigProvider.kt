/*
 * Supplies a TutorUserConfig whose gradeSelectTitle is null.
 */
package com.bytedance.edu.tutor.settings

class TutorUserConfigProvider {
  fun getDefault(): TutorUserConfig = TutorUserConfig()
}
