/*
 * Shows a reusable popup with copy and report buttons beside a text range in a TextView, with an
 * arrow image above or below it. The constructor inflates the layout and builds one PopupWindow.
 * Callers then hide buttons with resetLayout, reveal and wire the needed ones with
 * bindButtonClick, call measureContent, and finally call show. show reads the container's measured
 * height, so measureContent must run first. CardFlags.isFlagEnabled stays true from a successful
 * show until the dismiss listener clears it.
 */
package com.bytedance.edu.tutor.solution.select

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.PopupWindowCompat
import com.brisabex.hippo.R
import com.bytedance.common.utility.ScreenUtils
import com.bytedance.ies.uikit.statusbar.StatusBarUtils
import com.bytedance.edu.tutor.im.model.card.CardFlags
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.show
import com.edu.tutor.guix.style.UiUtils
import com.ss.android.agilelogger.ALog
import kotlin.math.min

internal class MenuPopWindow(val context: Context) {

    companion object {
        private val MENU_PADDING = UiUtils.dpToPx(15)
        private val MENU_MAX_HEIGHT = UiUtils.dpToPx(114)
    }

    var contentView: View? = null
    private var copyButton: TextView? = null
    private var reportButton: TextView? = null
    private var lowerArrow: AppCompatImageView? = null
    private var upperArrow: AppCompatImageView? = null
    private var containerLayout: ViewGroup? = null
    var popupWindow: PopupWindow? = null
    private var cancelCallback: (() -> Unit)? = null
    private var selectedTextView: TextView? = null

    private fun onPopupDismissed() {
        CardFlags.isFlagEnabled = false
    }

    init {
        val inflater = LayoutInflater.from(context)
        contentView = inflater.inflate(2131624092, null)

        containerLayout = contentView?.findViewById<ViewGroup>(R.id.card_layout)
        copyButton = contentView?.findViewById<TextView>(R.id.btn_copy)
        reportButton = contentView?.findViewById<TextView>(R.id.btn_report)
        lowerArrow = contentView?.findViewById<AppCompatImageView>(R.id.select_arrow_lower)
        upperArrow = contentView?.findViewById<AppCompatImageView>(R.id.select_arrow_upper)
        val window = PopupWindow(
            contentView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Any exception from these calls is ignored, leaving the window with the WRAP_CONTENT size
        // it was built with.
        try {
            window.width = ViewGroup.LayoutParams.WRAP_CONTENT
            window.height = ViewGroup.LayoutParams.WRAP_CONTENT
            PopupWindowCompat.setWindowLayoutType(
                window, 1005
            )
        } catch (e: Exception) {
        }

        popupWindow = window
        popupWindow?.isOutsideTouchable = true
        popupWindow?.setOnDismissListener { onPopupDismissed() }
    }

    /**
     * Shows the button for type and replaces its click listener; a click runs onClickCallback
     * first and then dismisses. Bound buttons stay visible until resetLayout hides them again.
     */
    fun bindButtonClick(type: MenuButtonType, onClickCallback: () -> Unit) {
        when (type) {
            MenuButtonType.COPY -> {
                copyButton?.show()
                copyButton?.setClickListener {
                    onClickCallback()
                    dismiss()
                }
            }

            MenuButtonType.REEPORT -> {
                reportButton?.show()
                reportButton?.setClickListener {
                    onClickCallback()
                    dismiss()
                }
            }
        }
    }

    fun resetLayout() {
        containerLayout?.setMargins(0, 0, 0, 0)
        copyButton?.hide()
        reportButton?.hide()
    }

    /**
     * measure(0, 0) passes UNSPECIFIED specs, so the content reports its natural size; only the
     * width is copied to the window, falling back to 0 without content.
     */
    fun measureContent() {
        popupWindow?.contentView?.measure(0, 0)
        popupWindow?.width = contentView?.measuredWidth ?: 0
        ALog.d(
            "MenuPopWindow",
            "measuredHeight:${containerLayout?.measuredHeight} ," +
                    "measuredWidth: ${containerLayout?.measuredWidth}"
        )
    }

    private fun calculatePosition(
        startIndex: Int,
        endIndex: Int,
        windowHeight: Int,
        safeTopHeight: Int,
        safeBottomHeight: Int
    ): Pair<Int, Int> {

        // Returns (0, 0) when no TextView is set; otherwise its layout must already exist, since
        // it is read without a null check.
        val textView = selectedTextView ?: return Pair(0, 0)
        val location = IntArray(2)
        textView.getLocationOnScreen(location)

        val layout = textView.layout
        // firstChar and lastChar hold line indices from getLineForOffset; line top and bottom
        // become screen y once location[1] is added.
        val firstChar = layout.getLineForOffset(startIndex)
        val startY = layout.getLineTop(firstChar)
        val startX = layout.getLineEnd(firstChar)

        val lastChar = layout.getLineForOffset(endIndex)
        val endY = layout.getLineBottom(lastChar)
        val startPosY = startY + location[1]

        val screenHeight = ScreenUtils.getScreenHeight(context)
        val screenWidth = ScreenUtils.getScreenWidth(context)
        val endPosY = endY + location[1]
        val bottomHeight = screenHeight - endPosY

        // 与文本控件水平居中对齐
        val centerX = location[0] + textView.measuredWidth / 2 - (containerLayout?.measuredWidth ?: 0) / 2
        // Example: a text view at screen x 100 and 800 wide, with a 300-wide menu, gives centerX
        // 100 + 400 - 150 = 350; this is capped so the menu ends 5dp before the right screen edge,
        // and a negative result becomes 5dp.
        val x = min(centerX, screenWidth - (containerLayout?.measuredWidth ?: 0) - UiUtils.dpToPx(5))
        val finalX = if (x < 0) UiUtils.dpToPx(5) else x
        val rootLocation = IntArray(2)
        selectedTextView?.rootView?.getLocationOnScreen(rootLocation)
        val y: Int
        // Placement order: above the selection if the space over its first line exceeds menu
        // height plus safeTopHeight, e.g. startPosY 500 with windowHeight 200 and safeTop 100 goes
        // above at y 300 minus 13dp; otherwise below if room remains under the last line;
        // otherwise the screen-bottom fallback.
        if (startPosY > windowHeight + safeTopHeight) {
            // 放在选中文本上面
            upperArrow?.show()
            lowerArrow?.hide()
            y = startPosY - windowHeight - UiUtils.dpToPx(7) - UiUtils.dpToPx(6)
        } else if (bottomHeight > windowHeight + safeBottomHeight) {
            ALog.e(
                "MenuPopWindow",
                "放在选中文本下面 bottomDistance:$bottomHeight,status bar height:${
                    StatusBarUtils.getStatusBarHeight(
                        context
                    )
                }," +
                        "windowHeight:$windowHeight,safeTop:$safeTopHeight"
            )
            // 放在选中文本下面
            lowerArrow?.show()
            upperArrow?.hide()
            y = endPosY + UiUtils.dpToPx(7) + UiUtils.dpToPx(6)
        } else {
            // 放在屏幕底部附近
            val minHeight =
                screenHeight - windowHeight - UiUtils.dpToPx(32) - safeBottomHeight
            val maxHeight =
                screenHeight - UiUtils.dpToPx(32) - safeBottomHeight + (textView.lineHeight)
            if (endPosY in minHeight..maxHeight) {
                lowerArrow?.hide()
                upperArrow?.show()
                y = endPosY - windowHeight - UiUtils.dpToPx(7) - UiUtils.dpToPx(6) -
                        (textView.lineHeight)
            } else {
                lowerArrow?.show()
                upperArrow?.hide()
                y = minHeight
            }
        }
        // x stays in screen coordinates, while y is made relative to the root view's screen
        // position.
        return Pair(finalX, y - rootLocation[1])
    }

    fun show(
        cancelSelectionCallback: () -> Unit,
        textSelectedIndex: TextSelectedIndex,
        safeTopHeight: Int,
        safeBottomHeight: Int
    ) {
        cancelCallback = cancelSelectionCallback
        selectedTextView = textSelectedIndex.textView
        val startIndex = textSelectedIndex.start
        val endIndex = textSelectedIndex.end
        // This is zero if measureContent has not run, so the space checks would compare against
        // zero height.
        val windowHeight = containerLayout?.measuredHeight ?: 0

        val (x, y) = calculatePosition(startIndex, endIndex, windowHeight, safeTopHeight, safeBottomHeight)
        ALog.d("MenuPopWindow", "x: $x, y: $y")
        containerLayout?.show()
        context.invokeIfActivityAlive {
            // A window already showing is moved in place using contentView's laid-out size;
            // otherwise it is shown in the text view's window at the computed offset.
            if (popupWindow?.isShowing == true && contentView != null) {
                popupWindow?.update(
                    x, y, contentView?.width ?: 0, contentView?.height ?: 0
                )
            } else {
                popupWindow?.showAtLocation(
                    textSelectedIndex.textView, Gravity.NO_GRAVITY, x, y
                )
            }
        }
        // Set only once the popup is showing; onPopupDismissed clears this flag again.
        if (popupWindow?.isShowing == true) CardFlags.isFlagEnabled = true
        ALog.i("CommonChatListContainer", "showPopupWindowAboveText dismiss isPopShow = true")
    }

    /**
     * Looks through one ContextWrapper level for an Activity; if none is found or it is finishing
     * or destroyed, only an error is logged. Exceptions thrown by callback are logged and
     * swallowed, so show still returns normally.
     */
    private fun Context.invokeIfActivityAlive(callback: () -> Unit) {
        val activity = if (this is Activity) this else (this as? ContextWrapper)?.baseContext
        if (activity is Activity && !activity.isFinishing && !activity.isDestroyed) {
            try {
                callback()
            } catch (e: Exception) {
                ALog.e("MenuPopWindow", "show failed ${e.message}")
            }
        } else ALog.e("MenuPopWindow", "please use activity context or make sure activity alive")
    }

    fun dismiss() {
        // Both arrows are hidden here, and calculatePosition shows exactly one again on the next
        // show; the dismissal also runs onPopupDismissed.
        lowerArrow?.hide()
        upperArrow?.hide()
        popupWindow?.dismiss()
    }

    fun isShowing(): Boolean {
        return popupWindow?.isShowing == true
    }
}
