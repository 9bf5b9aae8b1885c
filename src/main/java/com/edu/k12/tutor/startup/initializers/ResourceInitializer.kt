/*
 * Loads a font from a zipped resource through FontLoader and records timing marks with
 * ProgressTimer, inside TaskObserver begin and end marks.
 */
package com.edu.k12.tutor.startup.initializers

import com.bytedance.edu.tutor.system.TaskObserver
import com.bytedance.edu.tutor.utils.ProgressTimer
import com.bytedance.lego.init.model.PeriodicTaskSettings
import com.edu.tutor.guix.style.FontLoader
import com.ss.android.agilelogger.ALog

class ResourceInitializer : PeriodicTaskSettings() {
    /**
     * Groups start, mark and finish into one timer run.
     */
    private val debugKey = "ResourceInitializer"

    override fun run() {
        TaskObserver.instance.beginTask("ResourceInitializer")
        ProgressTimer.start(debugKey, "ResourceInitializerTimer")
        // Only Exception is caught, so a failed font load is logged and the timer still finishes
        // and endTask still runs.
        try {
            FontLoader.loadFont("siyuansongti.ttf.zip", "siyuansongti.ttf")
        } catch (e: Exception) {
            ALog.e("ResourceInitializer", e)
        }
        ProgressTimer.mark(debugKey, "load font")
        ProgressTimer.mark(debugKey, "load AccountService")
        ProgressTimer.mark(debugKey, "load TutorColorUtils")
        ProgressTimer.mark(debugKey, "load CustomImageConfig class")
        ProgressTimer.finish(debugKey, "finish all")
        TaskObserver.instance.endTask("ResourceInitializer")
    }
}
