/*
 * Supplies a new PadConfig built from its constructor defaults.
 */
package com.bytedance.edu.tutor.settings

class PadConfigFactory {
  fun createDefault(): PadConfig? {
    return PadConfig()
  }
}
