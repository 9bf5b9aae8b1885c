/*
 * A SessionListener with an extra onDestroy hook that does nothing by default.
 */
package com.bytedance.edu.tutor.account

interface DestroyListener: SessionListener {
    fun onDestroy() {}
}
