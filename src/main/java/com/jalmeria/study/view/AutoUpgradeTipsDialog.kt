/*
 * Shows a dialog that cannot be cancelled, with a tooltip's text and an image loaded through
 * Fresco, and reports which button the user pressed through a string callback. The constructor
 * sets up the window. onCreate sets the lazily inflated binding as content and wires both buttons.
 * showTooltip fills the texts and starts the image load. If the loaded image is animated,
 * AnimatedImageLoadListener plays it once and then stops it. Set onActionListener before the user
 * can tap a button, or the tap only dismisses the dialog.
 */
package com.jalmeria.study.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import com.bytedance.edu.tutor.study.databinding.StudyAutoUpgradeTipsDialogBinding
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.setClickListener
import com.edu.tutor.guix.dialog.BaseDialog
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.BaseAnimationListener
import hippo.api.turing.user_frame.kotlin.UserTooltip
import kotlin.math.min

class AutoUpgradeTipsDialog(context: Context) : BaseDialog(context, 2131952253) {

    /**
     * Lazy, so the first access inflates the layout, whether it comes from showTooltip or
     * onCreate. Both then share the same views, so a tooltip applied before show() is still there
     * once the content is set.
     */
    private val binding: StudyAutoUpgradeTipsDialogBinding by lazy {
        StudyAutoUpgradeTipsDialogBinding.inflate(layoutInflater)
    }

    /**
     * Receives "click" from confirmBtn or "close" from statusIv, always before dismiss() runs; if
     * null, a tap just dismisses.
     */
    var onActionListener: ((String) -> Unit)? = null

    init {
        setupWindow()
    }

    private fun setupWindow() {
        // With back-press and outside touches disabled, the two buttons in setupButtons are the
        // only way the dialog closes.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setWindowAnimations(2131952477)
            // The transparent window fills the screen; the visible width comes only from the
            // content params set in onCreate.
            attributes = attributes.apply {
                height = WindowManager.LayoutParams.MATCH_PARENT
                width = WindowManager.LayoutParams.MATCH_PARENT
                gravity = Gravity.CENTER
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The width is 300dp capped at the screen width. For example, at 3x density dpToPx(300) is
        // 900px, so a 1080px screen gives 900 and a 720px screen gives 720.
        setContentView(binding.root, ViewGroup.LayoutParams(
            min(dpToPx(300), ScreenUtils.getScreenWidth(context)),
            ViewGroup.LayoutParams.WRAP_CONTENT
        ))
        setupButtons(binding)
    }

    fun showTooltip(userTooltip: UserTooltip) {
        binding.apply {
            messageTv.text = userTooltip.title
            titleTv.text = userTooltip.content
            // Each call builds a new controller, which replaces the image request of any earlier
            // call.
            drawView.controller = Fresco.newDraweeControllerBuilder()
                .setUri(userTooltip.imgUrl)
                .setControllerListener(AnimatedImageLoadListener())
                .build()
        }
    }

    private fun setupButtons(binding: StudyAutoUpgradeTipsDialogBinding) {
        binding.confirmBtn.setClickListener {
            onActionListener?.invoke("click")
            dismiss()
        }

        binding.statusIv.setClickListener {
            onActionListener?.invoke("close")
            dismiss()
        }
    }

    class AnimatedImageLoadListener : BaseControllerListener<Any>() {

        // Stops the animation once its last frame has been shown.
        private class AnimationLoopStopper(private val animatable: Animatable) : BaseAnimationListener() {
            /**
             * Stays 0 until onAnimationStart runs; with 0 the check below compares against -1,
             * which matches no frame, so nothing is stopped.
             */
            private var frameCount = 0

            override fun onAnimationStart(drawable: AnimatedDrawable2) {
                frameCount = drawable?.frameCount ?: 0
            }

            override fun onAnimationFrame(drawable: AnimatedDrawable2, frameNumber: Int) {
                // Frames are numbered from 0. With 12 frames, frame 11 is the last, and stopping
                // there ends playback after one pass instead of looping.
                if (frameNumber == frameCount - 1) {
                    (animatable as AnimatedDrawable2).stop()
                }
            }

            override fun onAnimationStop(drawable: AnimatedDrawable2) {}
            override fun onAnimationReset(drawable: AnimatedDrawable2) {}
        }

        /**
         * Only animated results get the stopper and are started; a static image or a null
         * animatable is left as Fresco set it.
         */
        override fun onFinalImageSet(id: String?, imageInfo: Any?, animatable: Animatable?) {
            if (animatable is AnimatedDrawable2) {
                animatable.setAnimationListener(AnimationLoopStopper(animatable))
                animatable.start()
            }
        }

    }
}
