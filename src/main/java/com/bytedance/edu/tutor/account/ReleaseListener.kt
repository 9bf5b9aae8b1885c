/*
 * A DestroyListener whose implementers must also handle onRelease.
 */
package com.bytedance.edu.tutor.account

interface ReleaseListener: DestroyListener {
    fun onRelease()
}
