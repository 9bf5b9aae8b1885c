/*
 * Supplies a new HybridConfig built with its no-argument constructor.
 */
package com.bytedance.edu.tutor.settings

class HybridConfigProvider {
  fun getDefault(): HybridConfig = HybridConfig()
}
