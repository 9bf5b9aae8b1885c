package com.bytedance.edu.tutor.extension

import android.view.View
import com.bytedance.edu.tutor.tools.ScreenUtils

/** Readies a page's top bar container to sit under the status bar: its top padding grows by the status bar's height. */
fun View.prepareTopContainer() {
    setPadding(paddingLeft, paddingTop + ScreenUtils.getStatusBarHeight(context), paddingRight, paddingBottom)
}
