/*
 * Callback for scroll deltas that are not handled as stretch.
 */
package com.jalmeria.study.ad.behavior

interface ScrollCallback {
    fun onScrolled(dy: Int)
}
