/*
 * Holds dump settings; by default dumping is off and all paths are empty.
 */
package com.valreria.audio.call

data class DumpConfig(
    val isRealtimeCallDumpEnable: Boolean = false,
    val dumpDir: String = "",
    val aecDumpDir: String = "",
    val loudnessDumpPath: String = ""
)
