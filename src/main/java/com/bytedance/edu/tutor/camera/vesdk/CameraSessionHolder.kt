/*
 * Publishes the most recently opened camera session through sessionFlow, which starts at null;
 * openSession wraps both ids in an OpenCameraSession and passes it to sessionFlow.
 */
package com.bytedance.edu.tutor.camera.vesdk

import kotlinx.coroutines.flow.af
import kotlinx.coroutines.flow.v

/** Camera session holder */
public object CameraSessionHolder {

    public val sessionFlow: v<OpenCameraSession?> = af.a(null)

    public fun openSession(
        contextId: String,
        session: String
    ) {
        sessionFlow.a(OpenCameraSession(contextId, session))
    }

    /**
     * An open camera session.
     */
    public data class OpenCameraSession(
        val contextId: String,
        val sessionId: String,
    )
}
