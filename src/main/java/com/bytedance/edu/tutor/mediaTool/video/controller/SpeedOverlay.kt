/*
 * A player layer that lets the user pick a playback speed through a selection widget and reports
 * the choice as player events. CancelEvent opens the widget, and LockEvent or FullScreenEvent
 * closes it. refresh wires the widget's callbacks, so a choice made in the widget stores the speed
 * in PlaybackSpeedManager and is dispatched as events. A SpeedOptionEvent writes the same shared
 * selectedSpeed without touching the widget.
 */
package com.bytedance.edu.tutor.mediaTool.video.controller

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.mediaTool.video.VideoLayerControl
import com.bytedance.edu.tutor.mediaTool.video.event.CancelEvent
import com.bytedance.edu.tutor.mediaTool.video.event.DismissEvent
import com.bytedance.edu.tutor.mediaTool.video.event.FullScreenEvent
import com.bytedance.edu.tutor.mediaTool.video.event.LockEvent
import com.bytedance.edu.tutor.mediaTool.video.event.PauseEvent
import com.bytedance.edu.tutor.mediaTool.video.event.ScaleEvent
import com.bytedance.edu.tutor.mediaTool.video.event.SpeedChangeEvent
import com.bytedance.edu.tutor.mediaTool.video.event.SpeedOptionEvent
import com.bytedance.edu.tutor.mediaTool.video.event.StartEvent
import com.bytedance.edu.tutor.mediaTool.video.util.DismissBrightnessAndVolumeType
import com.bytedance.edu.tutor.mediaTool.video.util.PlaybackSpeed
import com.bytedance.edu.tutor.mediaTool.video.util.PlaybackSpeedListener
import com.bytedance.edu.tutor.mediaTool.video.util.PlaybackSpeedManager
import com.bytedance.edu.tutor.mediaTool.video.widget.VideoSpeedSelectWidget
import com.bytedance.edu.tutor.player.event.PlayerEvent

class SpeedOverlay : BaseVideoLayer() {


    /**
     * Looked up on each access rather than cached, so it always reads the current layout; a
     * missing R.id.k8 view fails at the point of use.
     */
    private val speedWidget: VideoSpeedSelectWidget
        get() = getLayout().findViewById(R.id.k8)


    override fun getPriority(): Int {
        return LayerConstants.getLoadingId()
    }
    override fun getLayerOrder(): Int {
        return R.layout.`as`


    }

    override fun refresh() {
        speedWidget.setSpeedChangedListener(object : PlaybackSpeedListener {
            override fun onSpeedChanged(newSpeed: PlaybackSpeed) {
                // Remember the chosen speed
                PlaybackSpeedManager.speedLocked = true

                PlaybackSpeedManager.selectedSpeed = newSpeed

                // Events go out in this order: the numeric speed, the speed object, then
                // StartEvent, then a DismissEvent that closes all brightness and volume panels.
                dispatchEvents(
                    ScaleEvent(

                        newSpeed.speed
                    ),
                    SpeedChangeEvent(

                        newSpeed
                    ),
                    StartEvent(),
                    DismissEvent(
                        DismissBrightnessAndVolumeType.All
                    )
                )
            }
        })

        // Closing the widget dispatches PauseEvent.
        speedWidget.onDismiss = {
            dispatchEvents(

                PauseEvent()
            )
        }

    }

    override fun onEvent(event: PlayerEvent): Boolean {
        when (event) {
            is CancelEvent -> {

                // The layout must be a VideoLayerControl, or this cast throws.
                speedWidget.videoWidget = (
                    getLayout() as VideoLayerControl)
                speedWidget.show()
            }

            is LockEvent, is FullScreenEvent -> {
                speedWidget.hide()
            }


            is SpeedOptionEvent -> {

                // A null option leaves the stored speed as it was, and unlike the widget path,
                // speedLocked is not set.
                event.option?.let { PlaybackSpeedManager.selectedSpeed = it }
            }

            else -> {}
        }
        // Every event, handled or not, returns false.
        return false
    }


}
