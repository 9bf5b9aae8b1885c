/*
 * Supplies a new AppFrameworkConfig built with its no-argument constructor.
 */
package com.bytedance.edu.tutor.settings

class AppFrameworkConfigProvider {
  fun getDefault(): AppFrameworkConfig = AppFrameworkConfig()
}
