package com.bytedance.edu.tutor.solution

import com.ss.android.agilelogger.ALog

object FirstFrameTracer {

    private var pageName = ""
    /**
     * Created once on first use of this object, so the name uses pageName as it was before any
     * startTracing call.
     */
    private val tracer = com.bytedance.apm.trace.a.b_2(
        buildTraceName(),
        false,
    )

    private fun buildTraceName(): String {
        return "question_result_first_frame_$pageName"
    }

    fun startTracing(pageName: String) {
        ALog.e("FPSMonitor", "start")
        this.pageName = pageName
        tracer.a()
    }
}
