package com.bytedance.edu.tutor.solution

import com.ss.android.agilelogger.ALog

object FirstFrameTracer {

    private var pageName = ""
    /**
     * Rebuilt on each startTracing call, so the name uses the pageName passed to it.
     */
    private var tracer = com.bytedance.apm.trace.a.b_2(
        buildTraceName(),
        false,
    )

    private fun buildTraceName(): String {
        return "question_result_first_frame_$pageName"
    }

    fun startTracing(pageName: String) {
        ALog.e("FPSMonitor", "start")
        this.pageName = pageName
        tracer = com.bytedance.apm.trace.a.b_2(buildTraceName(), false)
        tracer.a()
    }
}
