package com.edu.tutor.guix.style

import androidx.annotation.StringRes
import com.bytedance.edu.tutor.tools.AppContext

/** The string of the resource id, read from the application's resources. */
fun resString(@StringRes resId: Int): String = AppContext.getContext().getString(resId)
