/*
 * Maps player events onto one toast widget found by R.id.a5u. Seek and speed events show a toast
 * of a matching ToastType, while toggle and hide events dismiss it. Each branch looks the widget
 * up again through findView and does nothing when it is absent. onEvent returns false for every
 * event, including ones it does not handle.
 */
package com.bytedance.edu.tutor.mediaTool.video.controller

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.mediaTool.video.event.ErrorEvent
import com.bytedance.edu.tutor.mediaTool.video.event.FrameEvent
import com.bytedance.edu.tutor.mediaTool.video.event.HideEvent
import com.bytedance.edu.tutor.mediaTool.video.event.StartEvent
import com.bytedance.edu.tutor.mediaTool.video.event.TickEvent
import com.bytedance.edu.tutor.mediaTool.video.event.ToggleEvent
import com.bytedance.edu.tutor.mediaTool.video.widget.ToastType
import com.bytedance.edu.tutor.mediaTool.video.widget.TutorVideoToastWidget
import com.bytedance.edu.tutor.player.event.PlayerEvent

class ToastLayer : BaseVideoLayer() {

    override fun getPriority(): Int = LayerConstants.getErrorId()

    override fun getLayerOrder(): Int {
        return R.layout.ab6
    }

    override fun onEvent(event: PlayerEvent): Boolean {
        when (event) {
            is ErrorEvent -> {
                // event.enabled picks the direction: true shows QuicklyForward and false shows
                // QuicklyBackward.
                findView<TutorVideoToastWidget>(R.id.a5u)?.showToast(
                    if (event.enabled) {
                        ToastType.QuicklyForward
                    } else {
                        ToastType.QuicklyBackward
                    }
                )
            }

            is ToggleEvent -> {
                // A toggle hides the toast whatever type it is showing.
                findView<TutorVideoToastWidget>(R.id.a5u)?.hide()
            }

            is HideEvent -> {
                // A hide event only dismisses the four seek types, so a SpeedChange toast stays
                // up. A missing widget gives null here, which matches none of them, so nothing is
                // hidden.
                if ((findView<TutorVideoToastWidget>(R.id.a5u)?.toastType == ToastType.QuicklyForward) ||
                    (findView<TutorVideoToastWidget>(R.id.a5u)?.toastType == ToastType.QuicklyBackward) ||
                    (findView<TutorVideoToastWidget>(R.id.a5u)?.toastType == ToastType.ForwardTenSeconds) ||
                    (findView<TutorVideoToastWidget>(R.id.a5u)?.toastType == ToastType.BackwardTenSeconds)
                ) {
                    findView<TutorVideoToastWidget>(R.id.a5u)?.hide()
                }
            }

            is FrameEvent -> {
                findView<TutorVideoToastWidget>(R.id.a5u)?.showToast(ToastType.ForwardTenSeconds)
            }

            is TickEvent -> {
                findView<TutorVideoToastWidget>(R.id.a5u)?.showToast(ToastType.BackwardTenSeconds)
            }

            is StartEvent -> {
                findView<TutorVideoToastWidget>(R.id.a5u)?.showToast(ToastType.SpeedChange)
            }
        }

        return false
    }

    override fun refresh() {
    }
}
