package com.bytedance.edu.tutor.utils

import com.ss.android.agilelogger.ALog

/**
 * The photo and solution flows' stage timer under its older name: each call hands on to
 * [ProgressTimer] (track starts a key, log, record and markStage mark a stage, finishTrace and
 * report end it).
 */
object EduLogger {
    fun track(key: String, progressName: String = key) = ProgressTimer.start(key, progressName)

    fun log(key: String, annotation: String) = ProgressTimer.mark(key, annotation)

    fun record(key: String, annotation: String) = ProgressTimer.mark(key, annotation)

    fun markStage(key: String, annotation: String, from: String) = ProgressTimer.mark(key, "$annotation($from)")

    fun error(msg: String, detail: String) = ALog.e("EduLogger", "$msg $detail")

    fun finishTrace(key: String, annotation: String, progressType: String, report: Boolean, extRec: Map<String, String>?): Map<String, String> =
        ProgressTimer.finish(key, annotation, progressType, report, extRec)

    fun report(key: String, annotation: String, progressType: String, report: Boolean, extRec: Map<String, String>?) {
        ProgressTimer.finish(key, annotation, progressType, report, extRec)
    }
}
