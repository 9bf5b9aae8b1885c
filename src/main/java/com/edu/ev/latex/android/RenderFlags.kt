/*
 * Holds one global mutable on/off switch, off until a caller sets it.
 */
package com.edu.ev.latex.android

object RenderFlags {
    var enabled: Boolean = false
}
