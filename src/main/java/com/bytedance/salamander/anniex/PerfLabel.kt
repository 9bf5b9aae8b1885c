/*
 * Holds a name and an integer code, which start empty and at -1.
 */
package com.bytedance.salamander.anniex

class PerfLabel {
    var name: String = ""
    var code: Int = -1
}
