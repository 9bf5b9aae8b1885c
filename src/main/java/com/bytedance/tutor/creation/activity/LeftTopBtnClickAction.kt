/*
 * Back-button action that logs the click. It shows the exit dialog while an image is generating
 * and finishes the activity in every other state.
 */
package com.bytedance.tutor.creation.activity

import com.bytedance.tutor.creation.model.ImgGenerateState
import com.ss.android.agilelogger.ALog

/**
 * 左上角按钮点击Action类
 * 职责：处理左上角返回按钮的点击事件
 */
class LeftTopBtnClickAction(
    private val activity: VoiceGenerateImgActivity
) : () -> Unit {

    override fun invoke() {
        onLeftTopBtnClick()
    }

    private fun onLeftTopBtnClick() {
        ALog.i(VoiceGenerateImgActivity.TAG, "leftTopBtn click")
        if (activity.imgGenerateState == ImgGenerateState.Generating) {
            activity.showExitDialog()
        } else {
            activity.finish()
        }
    }
}
