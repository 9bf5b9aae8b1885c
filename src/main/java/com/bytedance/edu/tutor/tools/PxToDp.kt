package com.bytedance.edu.tutor.tools

/** The value in pixels turned into density-independent pixels of this screen, rounded. */
val Number.px2Dp: Int
    get() = Math.round(toFloat() / android.content.res.Resources.getSystem().displayMetrics.density)
