/*
 * Supplies a new SplashScreenConfig built with its no-argument constructor.
 */
package com.bytedance.edu.tutor.settings

class SplashScreenConfigProvider {
  fun getDefault(): SplashScreenConfig = SplashScreenConfig()
}
