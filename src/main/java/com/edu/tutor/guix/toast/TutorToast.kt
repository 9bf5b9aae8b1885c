/*
 * A Toast subclass whose view is inflated from the tutor_toast layout, holding a message and
 * optional icons at the top, left or right. Construction caps the width at the screen width less
 * 32 dp. setMessage, setColorStyle and setIcon adjust that view before show, which hooks the toast
 * through ToastCompat and then displays it.
 */
package com.edu.tutor.guix.toast

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.brisabex.hippo.R
import com.bytedance.common.utility.ScreenUtils
import com.edu.tutor.guix.style.ColorResolver
import com.edu.tutor.guix.style.UiUtils

open class TutorToast(context: Context) : Toast(context) {
    private val contentView: View = LayoutInflater.from(context).inflate(
        R.layout.tutor_toast, null
    )
    /**
     * Each !! call fails at construction if the inflated layout lacks that id.
     */
    private val container: ConstraintLayout = contentView.findViewById(R.id.container)!!
    private val messageView: TextView = contentView.findViewById(R.id.tutor_toast_msg)!!
    private val leftIcon: ImageView = contentView.findViewById(R.id.tutor_toast_icon_left)!!
    private val rightIcon: ImageView = contentView.findViewById(R.id.tutor_toast_icon_right)!!
    private val topIcon: ImageView = contentView.findViewById(R.id.tutor_toast_icon_top)!!
    private val topIconContainer: FrameLayout = contentView.findViewById(R.id.tutor_icon_top)!!
    private val leftIconContainer: FrameLayout = contentView.findViewById(R.id.tutor_icon_left)!!
    private val rightIconContainer: FrameLayout = contentView.findViewById(R.id.tutor_icon_right)!!
    private var hasIcon = false

    fun onDismiss() {
    }

    init {
        setView(contentView)
        // For example, on a 1080 px screen where 32 dp is 96 px, the container is capped at 984
        // px.
        container.maxWidth = computeMaxWidth()
        messageView.minWidth = UiUtils.dpToPx(32f)
        messageView.gravity = Gravity.CENTER
    }

    private fun computeMaxWidth() =
        ScreenUtils.getScreenWidth(contentView.context) - UiUtils.dpToPx(32)

    fun setMessage(message: String?) {
        // A null message keeps whatever text is already set.
        if (message != null) {
            messageView.text = message
        }
    }

    override fun show() {
        // Hooked right before super.show, so the patch is in place when the system starts showing
        // the toast.
        ToastCompat.hookToast(this)
        super.show()
    }

    open fun setColorStyle(colorStyle: TutorToastColor) {
        contentView.findViewById<ConstraintLayout>(R.id.container)!!
            .setBackgroundResource(2131232606)
        messageView.setTextColor(ColorResolver.resolveColor(2131099665))
    }

    fun setIcon(
        iconResId: Int,
        style: TutorToastIconPos,
        type: TutorToastIconType,
        message: String?
    ) {
        // A value of -1 means no image. Only the Lottie type then reveals an empty icon container
        // and sets hasIcon; every other type returns with nothing changed.
        if (iconResId == -1) {
            if (type != TutorToastIconType.Lottie) return
            when (style) {
                TutorToastIconPos.TOP -> {
                    topIconContainer.visibility = View.VISIBLE
                    hasIcon = true
                }
                TutorToastIconPos.LEFT -> {
                    leftIconContainer.visibility = View.VISIBLE
                    hasIcon = true
                }
                TutorToastIconPos.RIGHT -> {
                    rightIconContainer.visibility = View.VISIBLE
                    hasIcon = true
                }
            }
            return
        }
        when (style) {
            TutorToastIconPos.TOP -> {
                topIconContainer.visibility = View.VISIBLE
                topIcon.visibility = View.VISIBLE
                topIcon.setImageResource(iconResId)
            }
            TutorToastIconPos.LEFT -> {
                // Side icons narrow the text by a further 64 dp. With a 984 px cap and 64 dp as
                // 192 px, the message gets at most 792 px.
                container.maxWidth = computeMaxWidth()
                messageView.maxWidth = computeMaxWidth() - UiUtils.dpToPx(64)
                leftIconContainer.visibility = View.VISIBLE
                leftIcon.visibility = View.VISIBLE
                leftIcon.setImageResource(iconResId)
            }
            TutorToastIconPos.RIGHT -> {
                container.maxWidth = computeMaxWidth()
                messageView.maxWidth = computeMaxWidth() - UiUtils.dpToPx(64)
                rightIconContainer.visibility = View.VISIBLE
                rightIcon.visibility = View.VISIBLE
                rightIcon.setImageResource(iconResId)
            }
        }
    }
}
