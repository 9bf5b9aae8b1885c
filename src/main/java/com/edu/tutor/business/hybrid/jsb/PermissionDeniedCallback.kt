/*
 * Receives the permissions that were denied; the list may be null.
 */
package com.edu.tutor.business.hybrid.jsb

/**
 * 被拒绝的逻辑回调
 */
interface PermissionDeniedCallback {
    fun onDenied(permissions: MutableList<String>?)
}
