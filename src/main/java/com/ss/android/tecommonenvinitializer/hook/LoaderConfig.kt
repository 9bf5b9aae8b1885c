/*
 * Holds loader flags, and internal-build detection switches enabled on.
 */
package com.ss.android.tecommonenvinitializer.hook

class LoaderConfig {
    var enabled: Boolean = false
    var active: Boolean = false
}
