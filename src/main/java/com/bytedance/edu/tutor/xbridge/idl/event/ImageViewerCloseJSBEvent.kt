package com.bytedance.edu.tutor.xbridge.idl.event

/**
 * Carries no fields; only the event name imageViewerClose is sent.
 */
class ImageViewerCloseJSBEvent : JSBEventData() {
    override fun getEventName(): String {
        return "imageViewerClose"
    }
}
