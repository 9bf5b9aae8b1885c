/*
 * Declares the recording and playback contract as an IService. A taskId names one recording across
 * start, stop, cancel, play and delete. playAudioByFile takes a path instead.
 */
package com.renvenia.m.lib.middleware_oral_evaluation_api

import android.media.MediaPlayer
import com.bytedance.news.common.service.manager.IService

// 录音以及音频播放控制器
interface IOralAudioController : IService {

    /**
     * Takes nullable string pairs, whereas initEvaluationConfig in the evaluation contract takes
     * key and region as plain strings.
     */
    fun setAudioPermissionInfo(key: Pair<String, String>?, region: Pair<String, String>?)

    // 初始化音频配置
    fun initAudioConfig(fileName: String, debug: Boolean)

    // 开始录音
    fun startAudioRecord(taskId: String)

    //检查录音模块是否开启权限
    fun checkAudioPermission()

    // 停止录音
    fun stopAudioRecord(taskId: String): String

    /**
     * Overload of stopAudioRecord that also takes a pcmPath; both overloads return a String.
     */
    fun stopAudioRecord(taskId: String, pcmPath: String): String

    // 取消录音
    fun cancelAudioRecord(taskId: String)

    // 播放语音
    fun playAudio(taskId: String, onCompletionListener:
    MediaPlayer.OnCompletionListener)

    //播放语音
    fun playAudioByFile(file: String, onCompletionListener:
    MediaPlayer.OnCompletionListener)

    fun deleteFile(taskId: String)

    fun deleteAllFile()

    fun destroyAudioController()
}
