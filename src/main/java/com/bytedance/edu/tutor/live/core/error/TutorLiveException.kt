/*
 * Exception carrying only a message, used to wrap custom logs sent as crash reports.
 */
package com.bytedance.edu.tutor.live.core.error

class TutorLiveException(message: String) : Exception(message)
