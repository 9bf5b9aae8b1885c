/*
 * Holds one snapshot size entry: its id, its width and the full text it came from.
 */
package com.edu.ev.latex.android

data class SnapShotSpec(var spec: String, var width: Int, var origin: String)
