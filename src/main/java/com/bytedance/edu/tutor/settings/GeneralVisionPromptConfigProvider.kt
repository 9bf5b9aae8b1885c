/*
 * Supplies a new GeneralVisionPromptConfig built with its no-argument constructor.
 */
package com.bytedance.edu.tutor.settings

class GeneralVisionPromptConfigProvider {
  fun getDefault(): GeneralVisionPromptConfig = GeneralVisionPromptConfig()
}
