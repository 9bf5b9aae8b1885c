/*
 * Supplies a SolutionReselectConfig with its defaults of 10 and 60.
 */
package com.bytedance.edu.tutor.settings

class SolutionReselectConfigProvider {
  fun getDefault(): SolutionReselectConfig = SolutionReselectConfig()
}
