/*
 * Dialog shown during a long-press voice input, holding a tip text, a lottie animation and an
 * action view. Callers set bottomPadding, buttonVisible and backgroundRes before the first show,
 * because onCreate reads them once when it builds the layout. On tablets it also sizes the window
 * from the screen width, adjusted by the navigation bar, and pins it to the bottom right.
 */
package com.bytedance.edu.tutor.im.voice

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.async.DeviceUtils
import com.bytedance.edu.tutor.tools.ActivityFinder
import com.bytedance.edu.tutor.tools.NavigationBarUtils
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.setHeight
import com.edu.tutor.guix.lottie.TutorLottieAnimationView
import com.edu.tutor.guix.style.UiUtils

class VoiceLongPressInputDialog(context: Context) : Dialog(context) {
    private var contentView: View? = null
    private var textView: TextView? = null
    var lottieView: TutorLottieAnimationView? = null
    private var dismissTarget: View? = null
    var bottomPadding = 0

    var buttonVisible = false
    private var actionView: View? = null
    var backgroundRes = 0

    /**
     * Applied to the content view's height only when above zero; otherwise the layout's own height
     * stays.
     */
    private var dialogHeight = 0

    enum class LongPressButtonMode {
        NORMAL, CANCELABLE, TIME_OUT
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutInflater = LayoutInflater.from(context)
        val root = layoutInflater.inflate(R.layout.im_dialog_voice_long_press, null)
        setContentView(root)
        contentView = root?.findViewById(R.id.content)
        if (dialogHeight > 0 && contentView != null) {
            val lp = contentView!!.layoutParams as ViewGroup.MarginLayoutParams
            lp.height = dialogHeight
            contentView!!.layoutParams = lp
        }
        textView = root?.findViewById(R.id.tv_tip)
        lottieView = root?.findViewById(R.id.lottie_voice)

        dismissTarget = root?.findViewById(R.id.setting_dialog_dismiss_holder)
        dismissTarget?.let {
            // Height is bottomPadding minus one dp as converted by UiUtils.dpToPx.
            setHeight(it, bottomPadding - UiUtils.dpToPx(1))
        }
        actionView = root?.findViewById(R.id.action_view)
        actionView?.let {
            it.background = ScreenUtils.resolveBackground(context, backgroundRes)
            // INVISIBLE rather than GONE keeps the action view's space in the layout.
            it.visibility = if (buttonVisible) View.VISIBLE else View.INVISIBLE
        }

        val activity = ActivityFinder.findActivity(this.context)
        // Zero when no activity is found or it has no navigation bar view.
        val navigationBarHeight = if (activity != null && NavigationBarUtils.hasNavigationBarView(activity)) {
            NavigationBarUtils.getNavigationBarHeight(activity)
        } else {
            0
        }

        ScreenUtils.prepareScreen(context)
        val width = ScreenUtils.getScreenWidth(context)
        window?.apply {
            // The window neither resizes for the soft keyboard nor dims what is behind it.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            setDimAmount(0f)
            statusBarColor = Color.TRANSPARENT
            val ctx = this.context
            if (DeviceUtils.isTablet(ctx)) {
                addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                // With no activity the location falls back to NOT_SHOW; any other location leaves
                // the window's size unchanged.
                when (activity?.let { NavigationBarUtils.getNavigationBarShowingLocation(it) }
                    ?: NavigationBarUtils.NavigationBarShowingLocation.NOT_SHOW) {
                    NavigationBarUtils.NavigationBarShowingLocation.BOTTOM -> {
                        // E.g. a width of 1600 and a bar height of 80 give a 1600 by 1520 window.
                        setLayout(width, width - navigationBarHeight)
                    }
                    NavigationBarUtils.NavigationBarShowingLocation.RIGHT -> {
                        // A bar on the right widens the window by the bar height instead.
                        setLayout(width + navigationBarHeight, width)
                    }
                    NavigationBarUtils.NavigationBarShowingLocation.NOT_SHOW -> {
                        setLayout(width, width)
                    }
                    else -> {}
                }
                setGravity(Gravity.BOTTOM or Gravity.RIGHT)
            }
        }
    }

    override fun show() {
        super.show()
    }

    override fun dismiss() {
        super.dismiss()
    }
}
