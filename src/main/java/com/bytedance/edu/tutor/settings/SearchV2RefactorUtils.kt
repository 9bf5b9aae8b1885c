/*
 * Extension that is true only when refactorVersion equals 1; 0 or 2 give false.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.frameworks.apm.trace.MethodCollector

fun SearchV2RefactorData.isRefactorVersionOne(): Boolean {
  MethodCollector.i(2702)
  val data = refactorVersion == 1
  MethodCollector.o(2702)
  return data
}
