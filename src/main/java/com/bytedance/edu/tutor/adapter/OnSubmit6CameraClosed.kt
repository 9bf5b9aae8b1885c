/*
 * Extension on PhotoActivity that only calls its onCameraClosed.
 */
package com.bytedance.edu.tutor.adapter

internal fun PhotoActivity.onSubmit6CameraClosed() {
    onCameraClosed()
}
