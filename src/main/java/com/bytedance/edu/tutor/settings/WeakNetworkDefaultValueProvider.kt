/*
 * Each create call builds a new WeakNetworkStandardData with its default values.
 */
package com.bytedance.edu.tutor.settings

class WeakNetworkDefaultValueProvider {
  fun create(): WeakNetworkStandardData = WeakNetworkStandardData()
}
