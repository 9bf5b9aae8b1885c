package com.bytedance.edu.tutor.im.model.model

/**
 * The cold-start card finished showing.
 */
class ColdStartFinishEvent : ContentModel()
