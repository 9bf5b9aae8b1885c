/*
 * Lets callers use a splash view through its View, click and on-show callbacks, and ad-item
 * binding.
 */
package com.bytedance.edu.tutor.splashscreen.view

import android.view.View
import com.bytedance.edu.tutor.splashscreen.resource.SplashScreenAdItem

interface SplashView {

    val view: View

    fun setClickListener(listener: View.OnClickListener?)

    fun setOnShow(onShow: (() -> Unit)?)

    fun bindModel(model: SplashScreenAdItem)
}
