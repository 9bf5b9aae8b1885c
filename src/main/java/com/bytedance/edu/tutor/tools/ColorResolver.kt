package com.bytedance.edu.tutor.tools

/** The resource look-ups that callers name ColorResolver (getColor, getDrawable, getString, screenWidth) stand in ScreenUtils. */
typealias ColorResolver = ScreenUtils
