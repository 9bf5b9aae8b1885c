/*
 * Receives a permission request's outcome: granted, or denied with a message.
 */
package com.edu.tutor.business.hybrid.support

interface PermissionCallback {
    fun onGranted()
    fun onDenied(message: String)
}
