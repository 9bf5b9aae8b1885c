/*
 * Exception carrying only a message, for OCR engine errors.
 */
package com.bytedance.edu.tutor.pitaya.oralCalOcr

class PitayaOcrEngineException(message: String) : Exception(message)
