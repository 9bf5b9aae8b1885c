package com.edu.tutor.guix.dialog.halfscreen

import android.view.View
import android.view.WindowManager
import android.view.animation.Interpolator
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import com.bytedance.edu.tutor.tools.ActivityUtils
import com.edu.tutor.guix.R
import com.edu.tutor.guix.style.Interpolators

/**
 * 半屏弹窗交互相关配置项
 */
data class BottomDialogConfig(

    /**
     * 触摸Dialog之外区域，是否关闭Dialog
     */
    var cancelableOnTouchOutside: Boolean = true,

    /**
     * Dialog 弹出时是否有动画
     */
    var showWithAnimation: Boolean = true,

    /**
     * Dialog 关闭时是否有动画
     */
    var dismissWithAnimation: Boolean = true,

    /**
     * 弹窗弹出动画时长
     */
    var showDuration: Long = 450,

    /**
     * 弹窗消失动画时长
     */
    var dismissDuration: Long = 240,

    /**
     * Dialog 背景暗化颜色
     */
    @ColorInt
    var dimColor: Int = ContextCompat.getColor(ActivityUtils.getApplicationContext(), R.color.tutor_dialog_theme_background),

    /**
     * NavigationBar颜色
     */
    @ColorInt
    var navigationBarColor: Int = ContextCompat.getColor(ActivityUtils.getApplicationContext(), R.color.tutor_color_white),

    /**
     * 弹窗进出场动画Interpolator
     */
    var interpolator: Interpolator = Interpolators.instance.emphasizedInterpolator(),

    /**
     * Dialog的softInputMode
     */
    var softInputMode: Int = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE,

    /**
     * WindowInsets动画回调函数：onPrepare、onStart、onProgress、onEnd
     */
    var windowInsetsOnPrepare: ((animation: WindowInsetsAnimationCompat) -> Unit)? = null,
    var windowInsetsOnStart: ((imeVisible: Boolean, animation: WindowInsetsAnimationCompat, bounds: WindowInsetsAnimationCompat.BoundsCompat) -> Unit)? = null,
    var windowInsetsOnProgress: ((imeVisible: Boolean, progress: Float, insets: WindowInsetsCompat, runningAnimations: List<WindowInsetsAnimationCompat>) -> Unit)? = null,
    var windowInsetsOnEnd: ((imeVisible: Boolean, progress: Float, animation: WindowInsetsAnimationCompat) -> Unit)? = null,

    /**
     * 监听WindowInsets更改
     */
    var onApplyWindowInsetsListener: ((view: View, insets: WindowInsetsCompat) -> Unit)? = null,

    /**
     * 是否自定义处理软键盘
     */
    var customHandleSoftInput: Boolean = false,

    /**
     * 是否显示NavigationBar
     */
    var needShowNavigationBar: Boolean = true,

    /**
     * 是否适配pad端特殊处理
     */
    var enablePadAdapter: Boolean = false,

    /**
     * 内容是否撑满弹窗高度
     */
    var contentFillHeight: Boolean = false
)
