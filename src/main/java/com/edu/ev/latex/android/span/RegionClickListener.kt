/*
 * Callback for a tapped region, given an Int pair and an id.
 */
package com.edu.ev.latex.android.span

interface RegionClickListener {
    fun onRegionClick(rect: Pair<Int, Int>, id: String)
}
