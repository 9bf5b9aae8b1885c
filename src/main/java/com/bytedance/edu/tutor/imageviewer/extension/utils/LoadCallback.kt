/*
 * Only onSuccess has a default, empty body that implementers may skip.
 */
package com.bytedance.edu.tutor.imageviewer.extension.utils

interface LoadCallback {
  fun onSuccess() {}
  fun onResult(result: Any?)
  fun onFailure()
}
