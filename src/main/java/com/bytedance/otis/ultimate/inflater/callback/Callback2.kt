/*
 * Declares a no-argument callback that ViewNode.addCallback accepts.
 */
package com.bytedance.otis.ultimate.inflater.callback

interface Callback2 {
    fun call()
}
