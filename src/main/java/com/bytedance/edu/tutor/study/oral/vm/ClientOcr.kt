/*
 * Runs on-device recognition of a list of image byte arrays synchronously, blocking the calling
 * thread until ClientOcrResult finishes and returning its output.
 */
package com.bytedance.edu.tutor.study.oral.vm

import kotlinx.coroutines.runBlocking

//端上识别，阻塞等待识别结果
class ClientOcr internal constructor() : (List<ByteArray>) -> Array<FloatArray>? {
    fun recognize(byteArray: List<ByteArray>): Array<FloatArray>? {
        val ocrResult = ClientOcrResult(byteArray)
        // This blocks until invoke returns, so result is read only after it has been set.
        runBlocking { ocrResult.invoke() }
        return ocrResult.result
    }

    override fun invoke(byteArray: List<ByteArray>): Array<FloatArray>? {
        return recognize(byteArray)
    }

    companion object {
        private val instance = ClientOcr()

        fun get(): ClientOcr = instance
    }
}
