/*
 * A click-tracking callback that tags the shared event with the given button type and then reports
 * it as a click.
 */
package com.jalmeria.study

import com.bytedance.edu.tutor.track.TraceEvent2
import com.bytedance.edu.tutor.track.reportClick

internal class ButtonClickTrackAction(private val event: TraceEvent2) : (String) -> Unit {
    override fun invoke(buttonType: String) {
        event.putParam("button_type" to buttonType)
        event.reportClick()
    }
}
