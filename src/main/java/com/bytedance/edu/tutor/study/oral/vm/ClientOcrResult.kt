/*
 * Wraps one on-device recognition pass; result stays null until invoke hands a copy of the byte
 * arrays to a new engine and stores its output.
 */
package com.bytedance.edu.tutor.study.oral.vm

import com.bytedance.edu.tutor.pitaya.oralCalOcr.OralCalOcrEngine

class ClientOcrResult internal constructor(private val byteArray: List<ByteArray>) {
    var result: Array<FloatArray>? = null
        private set

    suspend fun invoke() {
        val engine = OralCalOcrEngine()
        result = engine.recognize(byteArray.toMutableList())
    }
}
