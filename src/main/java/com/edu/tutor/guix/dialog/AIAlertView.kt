/*
 * A dialog that shows an optional title, an optional message and up to two action buttons from a
 * fixed layout. onCreate sets the content, gives the window an empty BitmapDrawable background and
 * a custom window animation, then runs bindText. bindText hides empty texts and passes on to
 * bindButtons, which shows only the buttons whose config is set. A click runs the config's
 * callback, then dismisses the dialog when dismissOnAction is true. Texts and configs are read
 * only in onCreate, so changing them afterwards does not update the shown dialog.
 */
package com.edu.tutor.guix.dialog

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.gone
import com.bytedance.edu.tutor.tools.setClickListener as onClick
import com.bytedance.edu.tutor.tools.show
import com.edu.tutor.guix.button.AIButton
import com.edu.tutor.guix.button.AIButtonStyle

open class AIAlertView protected constructor(context: Context) : BaseDialog(context) {

    private var title: String? = null
    private var message: String? = null
    private var positiveAction: AlertActionConfig? = null
    private var negativeAction: AlertActionConfig? = null
    /**
     * This is read at click time, not at bind time, so changing it while the dialog is open still
     * takes effect.
     */
    var dismissOnAction: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131624199)
        setupWindow()
        bindText()
    }

    private fun setupWindow() {
        window?.apply {
            // An empty BitmapDrawable has no bitmap, so nothing is drawn behind the layout in
            // place of the default window background.
            setBackgroundDrawable(BitmapDrawable())
            setWindowAnimations(2131952477)
        }
    }

    private fun bindText() {
        // bind title
        if (title.isNullOrEmpty()) {
            findViewById<TextView>(R.id.a2i).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.a2i).apply {
                visibility = View.VISIBLE
                text = title
                // The line count is known only after layout, so gravity is chosen in a one-shot
                // listener that removes itself before acting.
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        this@AIAlertView.findViewById<TextView>(R.id.a2i).viewTreeObserver.removeOnGlobalLayoutListener(this)
                        // Example: a three-line title is start-aligned, and a one- or two-line
                        // title is centered.
                        if (this@AIAlertView.findViewById<TextView>(R.id.a2i).lineCount > 2) {
                            this@AIAlertView.findViewById<TextView>(R.id.a2i).gravity = Gravity.START
                        } else {
                            this@AIAlertView.findViewById<TextView>(R.id.a2i).gravity = Gravity.CENTER_HORIZONTAL
                        }
                    }
                })
            }
        }
        // bind text
        if (message.isNullOrEmpty()) {
            findViewById<TextView>(R.id.a17).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.a17).apply {
                text = message
                visibility = View.VISIBLE
            }
        }

        // bind button
        bindButtons()
    }

    private fun bindButtons() {
        // If both configs are set, both buttons show; if one is set, only its button shows and the
        // other is gone; if none is set, both are gone.
        if (positiveAction != null && negativeAction != null) {
            findViewById<AIButton>(R.id.abl).show()
            findViewById<AIButton>(R.id.kb).show()
            bindButton(positiveAction, findViewById(R.id.abl))
            bindButton(negativeAction, findViewById(R.id.kb))
        } else if (positiveAction != null) {
            findViewById<AIButton>(R.id.abl).show()
            findViewById<AIButton>(R.id.kb).gone()
            bindButton(positiveAction, findViewById(R.id.abl))
        } else if (negativeAction != null) {
            findViewById<AIButton>(R.id.kb).show()
            findViewById<AIButton>(R.id.abl).gone()
            bindButton(negativeAction, findViewById(R.id.kb))
        } else {
            findViewById<AIButton>(R.id.abl).gone()
            findViewById<AIButton>(R.id.kb).gone()
        }
    }

    /**
     * A null config hides the button; otherwise the button is shown, labeled and wired, and styled
     * as AIButtonStyle.Main when the config gives no style.
     */
    private fun bindButton(config: AlertActionConfig?, button: AIButton?) {
        config ?: run {
            button?.gone()
            return
        }

        button?.apply {
            show()
            text = config.title
            // The callback runs before dismiss, so it runs while the dialog is still showing.
            onClick {
                config.onClick?.invoke()
                if (dismissOnAction) dismiss()
            }
            setButtonStyle(config.style ?: AIButtonStyle.Main)
        }
    }
}
