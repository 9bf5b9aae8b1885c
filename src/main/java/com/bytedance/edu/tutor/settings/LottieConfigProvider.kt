/*
 * Supplies a new LottieConfigData built with its no-argument constructor.
 */
package com.bytedance.edu.tutor.settings

class LottieConfigProvider {
  fun getDefault(): LottieConfigData = LottieConfigData()
}
