/*
 * Receives the helper's changes: sentence index with read state, and play status, each called from
 * its property setter on every assignment.
 */
package com.bytedance.edu.tutor.adapter.phototrans.manager

import com.bytedance.edu.tutor.adapter.phototrans.enums.ParagraphItemReadState
import com.bytedance.edu.tutor.adapter.phototrans.enums.PhotoTransParagraphPlayStatus

/**
 * TTS 播放状态变化回调。
 */
interface PhotoTransTTSListener {

    /**
     * @param state 句子序号与朗读类型
     */
    fun onSentenceStateChanged(state: Pair<Int, ParagraphItemReadState>)

    fun onPlayStatusChanged(status: PhotoTransParagraphPlayStatus)
}
