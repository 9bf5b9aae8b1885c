package com.bytedance.edu.tutor.im.model.model

/**
 * The cold-start card was dropped before it finished.
 */
class ColdStartCancelEvent : ContentModel()
