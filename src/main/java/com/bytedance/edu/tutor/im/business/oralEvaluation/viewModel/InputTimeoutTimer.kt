/*
 * Counts down for the given milliseconds, ticking every second only to log the time left. When it
 * finishes, it launches a coroutine on the main dispatcher that runs the view model's start
 * callback, if one is set.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.viewModel

import android.os.CountDownTimer
import com.bytedance.edu.tutor.utils.TutorLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 输入超时计时器
 *
 * @param millis 毫秒数
 * @param viewModel ViewModel
 */
internal class InputTimeoutTimer(millis: Long, private val viewModel: OralEvaluationViewModel) :
    CountDownTimer(millis, 1000) {

    override fun onTick(millisUntilFinished: Long) {
        TutorLogger.info("ORAL_EVALUATION_TAG", "inputTimeOut 倒计时中...." + millisUntilFinished)
    }

    override fun onFinish() {
        TutorLogger.info("ORAL_EVALUATION_TAG", "inputTimeOut 倒计时完成")
        // Launching on Dispatchers.Main keeps the start callback on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            viewModel.onStartCallback?.invoke()
        }
    }
}
