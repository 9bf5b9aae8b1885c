/*
 * Declares the speech-recognition callbacks. Each one receives the AsrSession whose fields carry
 * that event's data, and AudioAsrAdapter supplies default bodies so implementers override only
 * what they need.
 */
package com.bytedance.edu.tutor.audio.callback

import com.bytedance.edu.tutor.audio.misc.AsrSession

interface AsrListener {

    fun onStart(asrSession: AsrSession)

     fun onCancel(asrSession: AsrSession)


    fun onStop(asrSession: AsrSession)

    /**
     * 在识别出现错误时回调函数
     */
    fun onError(asrSession: AsrSession)


    fun onStream(asrSession: AsrSession)

    /**
     * 识别结果返回后，回调该函数
     */
    fun onResult(asrSession: AsrSession)

    /**
    声音波形回调
     */
    fun onAudioWave(asrSession: AsrSession)

    fun onVolume(asrSession: AsrSession)
}
