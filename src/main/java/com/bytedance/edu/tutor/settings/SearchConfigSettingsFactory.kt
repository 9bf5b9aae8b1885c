/*
 * Returns a new SearchConfigSettingsData with its defaults, never null.
 */
package com.bytedance.edu.tutor.settings

class SearchConfigSettingsFactory {
  fun createDefault(): SearchConfigSettingsData {
    return SearchConfigSettingsData()
  }
}
