/*
 * Holds a single Long duration that starts at -1.
 */
package com.bytedance.salamander.anniex

class PerfDuration {
    var duration: Long = -1L
}
