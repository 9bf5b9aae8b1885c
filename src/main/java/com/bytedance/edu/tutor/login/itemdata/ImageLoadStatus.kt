/*
 * Enumerates image load states: success, failure, in progress, or default.
 */
package com.bytedance.edu.tutor.login.itemdata

enum class ImageLoadStatus {
    SUCCESS, FAIL, LOADING, DEFAULT
}
