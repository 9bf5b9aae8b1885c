/*
 * Extension on PhotoActivity that only forwards to its onCameraClosed.
 */
package com.bytedance.edu.tutor.adapter

internal fun PhotoActivity.onSubmit5CameraClosed() {
    onCameraClosed()
}
