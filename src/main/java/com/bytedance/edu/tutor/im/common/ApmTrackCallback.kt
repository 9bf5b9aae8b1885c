/*
 * Closes a scene trace when an IM operation completes: success finishes the trace with the
 * constructor's id, and failure finishes it with the error's code.
 */
package com.bytedance.edu.tutor.im.common

import com.bytedance.edu.tutor.track.apm.SceneTraceManager
import com.bytedance.im.core.client.callback.Callback2
import com.bytedance.im.core.history.IMError

class ApmTrackCallback internal constructor(private val traceId: Int) : Callback2<Unit> {

    override fun onSuccess(result: Unit?) {
        SceneTraceManager.finishTrace(traceId)
    }

    override fun onError(error: IMError) {
        SceneTraceManager.finishTraceWithError(traceId, error.code, null)
    }

}
