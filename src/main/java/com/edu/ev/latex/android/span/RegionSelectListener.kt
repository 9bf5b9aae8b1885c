/*
 * Callback for a selected region, given an Int pair and an id.
 */
package com.edu.ev.latex.android.span

interface RegionSelectListener {
    fun onRegionSelect(rect: Pair<Int, Int>, id: String)
}
