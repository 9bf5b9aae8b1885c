/*
 * Carries the message of a failed or answer-less OCR recognition back to the caller.
 */
package com.bytedance.edu.tutor.pitaya.oralCalOcr

class OralCalOcrException : Exception {
    constructor(message: String) : super(message)
}
