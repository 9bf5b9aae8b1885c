/*
 * Gathers view helpers for a debugging tool: it finds an activity's root container, shows a view
 * as a bottom or side panel dialog, searches view trees for views of a class or for debug targets,
 * converts between dp and px, sets long text off the main thread, and shows a timed bubble next to
 * a view. Each tree search stops descending at a matching view, and a non-matching ViewGroup is
 * searched recursively. The activity-based overloads first resolve the root through
 * getActivityRoot, so they return an empty list when that root is null. All popups share one
 * lazily created main-looper handler for their dismiss timers.
 */
package com.bytedance.ies.stark.util

import android.app.Activity
import android.app.Dialog
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.PrecomputedTextCompat

import com.WindowDecorViews
import com.brisabex.hippo.R
import com.bytedance.ies.stark.framework.StarkFloatingViewManager

object ViewUtil {
    @JvmStatic
    fun getActivityRoot(activity: Activity?): FrameLayout? {
        // Any exception is printed and turned into a null result. This includes a decor view that
        // is not a FrameLayout, where the cast below throws.
        try {
            if (activity == null) {
                return null
            }

            val window: Window = activity.window
            return WindowDecorViews.decorView(window) as FrameLayout
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    @JvmStatic
    fun addToRootContainer(activity: Activity?, view: View?) {
        // The view is silently dropped when the activity is null or its root can't be resolved as
        // a FrameLayout.
        getActivityRoot(activity)?.addView(view)
    }

    @JvmStatic
    @JvmOverloads
    fun showDebugPanel(
        activity: Activity?,
        view: View?,
        p: DebugPanelParams = defaultDebugPanelParams
    ): Dialog? {
        // A finishing activity is rejected because a dialog shown on it would attach to a window
        // that is going away.
        if (activity == null || activity.isFinishing || view == null) {
            return null
        }

        // 保证能够被再次显示
        if (view.parent is ViewGroup) {
            (view.parent as ViewGroup).removeView(view)
        }

        // The dialog's context wraps the activity with a fixed theme, so the panel keeps the
        // activity's resources but takes that theme.
        val dialog = Dialog(
            ContextThemeWrapper(
                activity,
                2131886482
            )
        )

        // 初始化contentView
        dialog.setContentView(
            view,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        // Screen metrics fall back to 0 when unavailable. A decor view that has not been laid out
        // also reports 0 by 0, which makes the test below choose the portrait branch.
        val screenWidth = activity.resources?.displayMetrics?.widthPixels ?: 0
        val screenHeight = activity.resources?.displayMetrics?.heightPixels ?: 0
        val effectWindowWidth = activity.window?.let { WindowDecorViews.decorView(it) }?.width ?: 0
        val effectWindowHeight =
            activity.window?.let { WindowDecorViews.decorView(it) }?.height ?: 0

        val window = dialog.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

            val decorView = WindowDecorViews.decorView(window)
            decorView.setPadding(0, 0, 0, 0)

            val wmLp = window.attributes
            // Orientation comes from the activity's decor size, not the screen metrics. For
            // example, a 2400 by 1080 decor is landscape, so the panel is docked right at a width
            // of 1200 and fills the height.
            if (effectWindowWidth > effectWindowHeight) {
                // landscape
                window.setGravity(Gravity.RIGHT or Gravity.BOTTOM)

                wmLp.width = effectWindowWidth / 2
                wmLp.height = ViewGroup.LayoutParams.MATCH_PARENT
                wmLp.verticalMargin = 0f
                window.setWindowAnimations(p.windowAnimations ?: 2131886967)
            } else {
                // portrait
                window.setGravity(p.windowGravity ?: (Gravity.BOTTOM))

                // In portrait the panel spans the full width. Its height defaults to two thirds of
                // the screen, for example 2 * 2340 / 3 = 1560.
                wmLp.width = ViewGroup.LayoutParams.MATCH_PARENT
                wmLp.height = p.height ?: (2 * screenHeight / 3)
                wmLp.horizontalMargin = 0f
                window.setWindowAnimations(p.windowAnimations ?: 2131886966)
            }

            // A null isModal counts as non-modal. The flags are OR-ed into the existing ones, so
            // NOT_TOUCH_MODAL lets touches outside the panel reach the activity.
            if (p.isModal != true) {
                wmLp.flags = wmLp.flags or
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                wmLp.dimAmount = 0.1f
            } else {
                // The dim is full only when the panel's height equals the screen height, for
                // example when p.height is set to exactly screenHeight in portrait. Otherwise it
                // is 0.3.
                wmLp.dimAmount = if (wmLp.height == screenHeight) 1f else 0.3f
            }

            if (p.immersive) { // 将沉浸式参数传递到dialog
                // The activity's system UI visibility is copied so the panel hides or shows the
                // bars the same way the activity does.
                decorView.systemUiVisibility =
                    WindowDecorViews.decorView(activity.window).systemUiVisibility
                if (android.os.Build.VERSION.SDK_INT >= 28) {
                    // UI界面：Android 9
                    wmLp.flags = wmLp.flags or WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                    window.setLayout(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT
                    )

                    // 设置全屏
                    if (android.os.Build.VERSION.SDK_INT < 19) {
                        //set fullScreen below KitKat
                        window.setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN
                        )
                    } else {
                        window.setFlags(
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        )

                        window.setFlags(
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                        )
                    }

                    wmLp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                }
            }

            // Writing the edited attributes back is what applies the width, height, dim and flag
            // changes made above to the window.
            window.attributes = wmLp
            // The minimum width makes the decor view at least as wide as the screen in pixels.
            decorView.minimumWidth = screenWidth
        }

        // A touch outside the panel dismisses the dialog. The caller gets the dialog back so it
        // can dismiss it itself.
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        return dialog
    }

    /**
     * The class test is exact equality, so subclasses of clazz are not matched. A matching view's
     * own children are not searched, and a null group yields an empty list.
     */
    @JvmStatic
    fun <T> findTargetViews(group: ViewGroup?, clazz: Class<T>): List<T> {
        val viewDump: MutableList<T> = mutableListOf()
        group?.let {
            for (index in 0 until group.childCount) {
                val view = group.getChildAt(index)
                if (view.javaClass == clazz) {
                    // The cast is unchecked under erasure. It is sound here because the view's
                    // class equals clazz.
                    viewDump.add(view as T)
                } else if (view is ViewGroup) {
                    viewDump.addAll(findTargetViews(view, clazz))
                }
            }
        }
        return viewDump
    }

    @JvmStatic
    fun findDebugTargetViews(parent: View): List<View> {
        val viewDump = arrayListOf<View>()
        if (parent !is ViewGroup) {
            if (isDebugTargetView(parent)) {
                viewDump.add(parent)
            }
        } else {
            for (index in (parent.childCount - 1) downTo 0) {
                val child = parent.getChildAt(index)
                if (isDebugTargetView(child)) {
                    viewDump.add(child)
                } else if (child is ViewGroup) {
                    viewDump.addAll(findDebugTargetViews(child))
                }
            }
        }
        return viewDump
    }

    @JvmStatic
    fun findDebugTargetView(view: View): View? {
        if (isDebugTargetView(view)) {
            return view
        }

        if (view is ViewGroup) {
            for (index in 0 until view.childCount) {
                val child = view.getChildAt(index)
                if (isDebugTargetView(child)) {
                    return child
                } else if (child is ViewGroup) {
                    // The method returns only when the subtree yields a target; otherwise it moves
                    // on to the next sibling.
                    findDebugTargetView(child)?.let { return it }
                }
            }
        }

        return null
    }

    @JvmStatic
    fun <T> findTargetViews(activity: Activity?, clazz: Class<T>): List<T> {
        return findTargetViews(getActivityRoot(activity), clazz)
    }

    @JvmStatic
    fun <T> findTargetGenericViews(group: ViewGroup?, clazz: Class<T>): List<T> {
        val viewDump: MutableList<T> = mutableListOf()
        group?.let {
            for (index in 0 until group.childCount) {
                val view = group.getChildAt(index)
                if (clazz.isInstance(view)) {
                    viewDump.add(view as T)
                } else if (view is ViewGroup) {
                    viewDump.addAll(findTargetGenericViews(view, clazz))
                }
            }
        }
        return viewDump
    }

    @JvmStatic
    fun <T> findTargetGenericViews(activity: Activity?, clazz: Class<T>): List<T> {
        return findTargetGenericViews(getActivityRoot(activity), clazz)
    }

    @JvmStatic
    fun findTargetViews(activity: Activity?, clazzStr: String): List<View> {
        // An unknown class name, or any other throwable, gives an empty list. The cast to
        // Class<View> is unchecked, so a non-View class simply matches nothing.
        return try {
            val c = Class.forName(clazzStr) as Class<View>
            findTargetViews(getActivityRoot(activity), c)
        } catch (t: Throwable) {
            mutableListOf()
        }
    }

    @JvmStatic
    fun <T> findTargetViews(group: ViewGroup?, clazzStr: String): List<T> {
        return try {
            val c = Class.forName(clazzStr) as Class<T>
            findTargetViews(group, c)
        } catch (t: Throwable) {
            mutableListOf()
        }
    }

    @JvmStatic
    fun isLynxView(view: View): Boolean {
        return try {
            // The class is loaded by name each call, and a failure to load returns false. The name
            // comparison only runs when the class loaded but is not assignable, for example the
            // same name from a different class loader.
            Class.forName("com.zenlafen.tasm.LynxView").isAssignableFrom(view::class.java) || view::class.java.name == "com.zenlafen.tasm.LynxView"
        } catch (t: Throwable) {
            false
        }
    }

    @JvmStatic
    fun isDebugTargetView(view: View?): Boolean {
        // isShown also requires every ancestor to be visible and the view to be attached, so
        // hidden targets are skipped.
        return view != null && (isLynxView(view) || view is WebView) && view.isShown
    }

    @JvmStatic
    private fun measureViewHeight(view: View?): Int {
        // Both specs are UNSPECIFIED, so the view reports its natural height with no width limit.
        // A null view gives 0.
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view?.measure(widthMeasureSpec, heightMeasureSpec)
        return view?.measuredHeight ?: 0
    }

    @JvmStatic
    fun dp2Px(dp: Float): Int {
        // The system density is used, not an activity's. Adding 0.5 rounds to nearest, for example
        // 5 dp at density 2.75 gives 13.75 + 0.5 = 14.25, which becomes 14 px.
        val scale = Resources.getSystem().displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }

    @JvmStatic
    fun px2Dp(px: Int): Float {
        return px / Resources.getSystem().displayMetrics.density
    }

    @JvmStatic
    fun setTextAsync(textView: TextView, text: String?) {
        val content: CharSequence = if (text != null) text else ""
        // Text shorter than 120 characters, or a plain TextView, is set directly. Longer text is
        // laid out on the IO pool, and any failure to start that falls back to a direct set.
        if (content.length >= 120 && textView is AppCompatTextView) {
            try {
                val parcelableSpans = PrecomputedTextCompat.getTextFuture(
                        content,
                        textView.textMetricsParamsCompat,
                        ThreadUtils.getIoPool())
                textView.setTextFuture(parcelableSpans)
            } catch (e: Exception) {
                textView.text = content
            }
        } else {
            textView.text = content
        }
    }

    @JvmStatic
    fun setTextAsync(textView: TextView, sequence: CharSequence?) {
        // Same as the String overload, but spans in the sequence are kept and passed to the
        // precompute step.
        val content: CharSequence = sequence ?: ""
        if (content.length >= 120 && textView is AppCompatTextView) {
            try {
                val parcelableSpans = PrecomputedTextCompat.getTextFuture(
                        content,
                        textView.textMetricsParamsCompat,
                        ThreadUtils.getIoPool())
                textView.setTextFuture(parcelableSpans)
            } catch (e: Exception) {
                textView.text = content
            }
        } else {
            textView.text = content
        }
    }

    /**
     * A null field means the panel picks its own default for it. immersive defaults to off.
     */
    class DebugPanelParams {
        var windowGravity: Int? = null
        var height: Int? = null
        var windowAnimations: Int? = null
        var isModal: Boolean? = null
        var immersive: Boolean = false
    }

    /**
     * One shared default instance is used whenever the caller passes no params, so it must not be
     * mutated.
     */
    private val defaultDebugPanelParams by lazy {
        DebugPanelParams()
    }

    private val handler by lazy {
        Handler(Looper.getMainLooper())
    }

    @JvmStatic
    fun popup(
        text: String,
        view: View? = StarkFloatingViewManager.get()?.getView(),
        xOffset: Int = 0,
        yOffset: Int = 0,
        duration: Long = 3 * 1000L
    ) {
        if (view == null) return

        val arr = IntArray(2)
        view.getLocationOnScreen(arr)
        val screenWidth = SystemUtils.getScreenWidth(view.context)
        val screenHeight = SystemUtils.getScreenHeight(view.context)
        // The bubble goes above the anchor when the anchor's bottom lies below mid-screen. For
        // example, a view at y 1500 that is 100 tall gives 1600, which is more than 2340 / 2 =
        // 1170, so the bubble goes above. The layout is then chosen by that side.
        val isBottomLocation = (arr[1] + view.measuredHeight) > screenHeight / 2
        val isRightLocation = arr[0] > screenWidth / 2
        // Text may use at most four fifths of the screen width, for example 864 of 1080.
        val maxWidth = (screenWidth * 4 / 5)

        val popupWindow = PopupWindow(view.context)
        val contentView = LayoutInflater.from(view.context).inflate(
            if (isBottomLocation) 2131624612 else 2131624611,
            null
        )

        val textView: TextView = contentView.findViewById(R.id.axt)
        val arrow: ImageView = contentView.findViewById(2131428517)
        popupWindow.contentView = contentView
        popupWindow.width = screenWidth // 设置PopupWindow大小
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) // 设置背景
        popupWindow.isOutsideTouchable = true
        textView.text = text
        textView.maxWidth = maxWidth
        // The text is measured before showing so its height is known for the vertical offset
        // computed below.
        textView.measure(
            View.MeasureSpec.makeMeasureSpec(
                textView.maxWidth,
                View.MeasureSpec.AT_MOST
            ),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        (arrow.layoutParams as LinearLayout.LayoutParams).leftMargin =
            Math.max(arr[0], dp2Px(5f))

        (if (isRightLocation) {
            (textView.layoutParams as LinearLayout.LayoutParams).also { it.gravity = Gravity.RIGHT }
        } else {
            null
        })

        // showAsDropDown places the bubble below the anchor, so subtracting this offset moves it
        // up. Above the anchor, it climbs the text height, paddings and anchor height, less half
        // the arrow, plus 3 dp. Below, it overlaps by half the arrow plus 2 dp.
        val offYOffset = if (isBottomLocation) {
            (textView.measuredHeight + textView.paddingBottom + textView.paddingTop + view.height - arrow.layoutParams.height / 2) + dp2Px(3f)
        } else {
            (arrow.layoutParams.height / 2) + dp2Px(2f) // top + 2dp
        }

        popupWindow.showAsDropDown(
            view,
            xOffset,
            yOffset - offYOffset
        )
        //定时关闭
        if (duration > 0) {
            handler.postDelayed({
                popupWindow.dismiss()
            }, duration)
        }
    }
}
