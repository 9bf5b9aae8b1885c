/*
 * Supplies a new HybridSchemaConfig built with its no-argument constructor.
 */
package com.bytedance.edu.tutor.settings

class HybridSchemaConfigProvider {
  fun getDefault(): HybridSchemaConfig = HybridSchemaConfig()
}
