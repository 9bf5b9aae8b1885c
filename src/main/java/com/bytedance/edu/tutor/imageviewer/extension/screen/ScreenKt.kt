package com.bytedance.edu.tutor.imageviewer.extension.screen

import com.bytedance.edu.tutor.tools.ScreenUtils

/** The screen height in pixels, read from the app's display metrics. */
fun screenHeight(): Int = ScreenUtils.screenHeight()
