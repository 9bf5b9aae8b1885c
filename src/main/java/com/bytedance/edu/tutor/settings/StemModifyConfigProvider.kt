/*
 * Supplies a new StemModifyConfig built with its no-argument constructor.
 */
package com.bytedance.edu.tutor.settings

class StemModifyConfigProvider {
  fun getDefault(): StemModifyConfig = StemModifyConfig()
}
