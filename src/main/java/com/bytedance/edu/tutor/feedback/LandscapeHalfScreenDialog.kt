/*
 * Dialog docked to the end edge, 375dp wide and as tall as the screen. It has no title, sets the
 * fullscreen and translucent navigation flags, and hides the status bar on the decor view.
 * setContentView with a layout id inflates the view itself and passes it on to the View overload.
 */
package com.bytedance.edu.tutor.feedback

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialog
import com.SystemApiHooks
import com.bytedance.common.utility.ScreenUtils
import com.bytedance.edu.tutor.tools.dpToPx

open class LandscapeHalfScreenDialog(context: Context) :
    AppCompatDialog(context, R.style.edu_full_screen_dialog) {

    private var contentView: View? = null
    private var screenHeight: Int? = null

    /**
     * A window feature must be requested before content is added, so it is done in init rather
     * than onCreate.
     */
    init {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        supportActionBar?.hide()
        super.onCreate(savedInstanceState)

        screenHeight = ScreenUtils.getScreenHeight(ownerActivity ?: context)

        val lp: WindowManager.LayoutParams? = window?.attributes
        lp?.gravity = Gravity.END
        window?.attributes = lp

        // width 375dp, height = screen height
        window?.setLayout(
            375.dpToPx(),
            ScreenUtils.getScreenHeight(ownerActivity ?: context)
        )
        //全屏显示
        window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window?.setGravity(Gravity.END)
        val decorView = window?.let { window?.let { SystemApiHooks.getDecorView(it) } }
        decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
    }

    override fun setContentView(layoutResID: Int) {
        // Inflated with no parent, so the layout root's own layout_ attributes are not applied.
        contentView = View.inflate(context, layoutResID, null)
        contentView?.let { contentView ->
            setContentView(contentView)
        }
    }

}
