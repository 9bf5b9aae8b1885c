/*
 * Adapts the ITutorPrint logging interface onto TutorLogger, sending each debug, error, info and
 * warn call to the matching TutorLogger level. Every override logs under one fixed tag, so the tag
 * argument that callers pass is dropped, and the error overloads pass on only the message text.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.log

import com.bytedance.edu.tutor.utils.TutorLogger
import com.renvenia.m.lib.tutor_log_lib.core.base.ITutorPrint

class OralEvaluationLog : ITutorPrint {

    companion object {
        /**
         * This is the only tag this class hands to TutorLogger, so all its output can be filtered
         * under one name.
         */
        private const val ORAL_LOG_TAG = "ORAL_LOG_TAG"
    }

    override fun d(message: String) {
        TutorLogger.debug(ORAL_LOG_TAG, message)
    }

    /**
     * The tag argument is not used here or in the other tag overloads.
     */
    override fun d(tag: String, message: String) {
        TutorLogger.debug(ORAL_LOG_TAG, message)
    }

    override fun e(message: String) {
        TutorLogger.error(ORAL_LOG_TAG, message)
    }

    override fun e(tag: String, message: String) {
        TutorLogger.error(ORAL_LOG_TAG, message)
    }

    /**
     * The throwable is not passed on, and neither is the one in the overload below.
     */
    override fun e(tag: String, message: String, throwable: Throwable) {
        TutorLogger.error(ORAL_LOG_TAG, message)
    }

    override fun e(message: String, throwable: Throwable) {
        TutorLogger.error(ORAL_LOG_TAG, message)
    }

    override fun i(message: String) {
        TutorLogger.info(ORAL_LOG_TAG, message)
    }

    override fun i(tag: String, message: String) {
        TutorLogger.info(ORAL_LOG_TAG, message)
    }

    override fun w(message: String) {
        TutorLogger.warn(ORAL_LOG_TAG, message)
    }

    override fun w(tag: String, message: String) {
        TutorLogger.warn(ORAL_LOG_TAG, message)
    }

}
