package com.bytedance.edu.tutor.permission

/**
 * Outcome of PermissionUtils.requestPermissions: success when every permission is granted, fail
 * with the ones that were denied.
 */
interface PermissionCallback {
    fun success()
    fun fail(denies: Array<String>)
    fun onReport(status: Boolean) {}
}
