/*
 * Groups a PerfLabel with a PerfDuration, each created fresh with the info.
 */
package com.bytedance.salamander.anniex

class JsbPerfInfo {
    var label: PerfLabel = PerfLabel()
    var duration: PerfDuration = PerfDuration()
}
