/*
 * A bottom dialog that inflates one layout once and reuses it for two prompts: leaving an
 * exercise, and finishing with questions still unanswered. Each show method rewrites the icon,
 * both button labels and the description, binds both buttons to the callbacks passed in, then
 * shows the dialog. Because both prompts share the same views, the show method called last decides
 * what the dialog displays.
 */
package com.bytedance.edu.tutor.solution.exercise.widget

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.scaleTouchArea
import com.bytedance.edu.tutor.tools.setClickListener
import com.edu.tutor.guix.button.AIButton
import com.edu.tutor.guix.dialog.halfscreen.BaseBottomDialog

class ExerciseExitDialog(
    context: Context
) : BaseBottomDialog(context, { enablePadAdapter = true }) {

    init {
        val view = View.inflate(context, R.layout.exercise_exit_dialog_layout, null)
        setContentView(view)
        // Grows the cancel label's touch area on its left side by 16 dp, converted to pixels.
        findViewById<TextView>(R.id.cancelBtn)?.scaleTouchArea(left = dpToPx(16))
    }

    // Exit prompt: the primary button ("keep going") calls confirmAction, and the cancel label
    // ("exit") calls cancelAction, under a warning that leaving loses exercise progress.
    fun showExitPrompt(confirmAction: () -> Unit, cancelAction: () -> Unit) {
        findViewById<ImageView>(R.id.dialogIcon)?.setImageDrawable(
            ResourcesCompat.getDrawable(
                context.resources,
                R.drawable.solution_exit_exercise_icon,
                null
            )
        )
        findViewById<AIButton>(R.id.primaryBtn)?.text = "继续努力"
        findViewById<TextView>(R.id.cancelBtn)?.text = "退出"
        findViewById<TextView>(R.id.description)?.text = "别走，退出将丢失练习进度！"

        findViewById<AIButton>(R.id.primaryBtn)?.setClickListener {
            // The dialog is dismissed before the callback runs, so it is already closed when the
            // action starts.
            dismiss()
            confirmAction.invoke()
        }
        findViewById<TextView>(R.id.cancelBtn)?.setClickListener {
            dismiss()
            cancelAction.invoke()
        }
        show()
    }

    // Unfinished prompt: the primary button resumes answering through confirmAction, and the
    // cancel label opens the results through cancelAction.
    fun showUnfinishedPrompt(confirmAction: () -> Unit, cancelAction: () -> Unit) {
        findViewById<ImageView>(R.id.dialogIcon)?.setImageDrawable(
            ResourcesCompat.getDrawable(
                context.resources,
                R.drawable.solution_answer_unfinished_icon,
                null
            )
        )
        findViewById<AIButton>(R.id.primaryBtn)?.text = "继续作答"
        findViewById<TextView>(R.id.cancelBtn)?.text = "查看结果"
        findViewById<TextView>(R.id.description)?.text = "还有题目未作答"

        findViewById<AIButton>(R.id.primaryBtn)?.setClickListener {
            dismiss()
            confirmAction.invoke()
        }
        findViewById<TextView>(R.id.cancelBtn)?.setClickListener {
            dismiss()
            cancelAction.invoke()
        }
        show()
    }
}
