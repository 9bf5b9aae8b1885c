/*
 * Speech-recognition callback adding volume, partial text, final result, timeout and engine-start
 * events; pause and resume do nothing.
 */
package com.bytedance.edu.tutor.voice

abstract class VoiceASRCallback: VoiceCallback {
    abstract fun volumeChange(volume: Double)
    abstract fun receiveText(text: String)
    abstract fun finalResult(result:String, uid:String, extra: String)
    abstract fun timeOut()
    abstract fun startEngine()

    override fun pause(uuid: String) {

    }

    override fun resume(uuid: String) {

    }

}
