package com.bytedance.edu.tutor.view

import android.app.Activity
import androidx.viewbinding.ViewBinding
import com.bytedance.edu.tutor.tools.UiUtil

/** Hands the status bar's height to [onHeight], so a page drawn under the bar can keep its content below it. */
fun ViewBinding.bindAutoStartSystemBar(activity: Activity, onHeight: (Int) -> Unit) {
    onHeight(UiUtil.getStatusBarHeight(activity))
}
