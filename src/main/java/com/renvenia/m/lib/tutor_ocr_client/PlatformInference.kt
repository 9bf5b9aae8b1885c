/*
 * Allocates a native instance when it is constructed and exposes its handle, and release frees
 * that instance.
 */
package com.renvenia.m.lib.tutor_ocr_client

class PlatformInference(private val jniFunction: ((List<ByteArray>) -> Array<FloatArray>)? = null) {

    val handle = newInstance()

    private external fun newInstance(): Long
    private external fun deleteInstance(handle: Long)

    fun fromJniCall(data: ArrayList<ByteArray>): Array<FloatArray> {
        // When no callback was given, this returns an empty array.
        return jniFunction?.invoke(data) ?: arrayOf()
    }

    fun release() {
        deleteInstance(handle)
    }
}
