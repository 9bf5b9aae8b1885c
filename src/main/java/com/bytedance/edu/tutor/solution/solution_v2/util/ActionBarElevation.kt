package com.bytedance.edu.tutor.solution.solution_v2.util

import com.bytedance.edu.tutor.tools.dpToPx

/** The result page's action bar elevation in pixels: it lifts the bar over the bottom sheet that it overlaps. */
fun actionBarElevation(): Int = dpToPx(2)
