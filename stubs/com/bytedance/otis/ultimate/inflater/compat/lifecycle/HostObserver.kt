// Stand-in for the layout inflater library (com.bytedance.otis.ultimate.inflater.compat.lifecycle): hears when a lifecycle host is destroyed.
package com.bytedance.otis.ultimate.inflater.compat.lifecycle

fun interface HostObserver {
    fun onHostDestroy(host: LifecycleHost)
}
