/*
 * Supplies a new SearchV2RefactorData built from its constructor defaults.
 */
package com.bytedance.edu.tutor.settings

class SearchV2RefactorDataFactory {
  fun createDefault(): SearchV2RefactorData? {
    return SearchV2RefactorData()
  }

}
