package com.bytedance.edu.tutor.im.model.model

/**
 * Asks the page to preload its card layouts.
 */
class PreloadLayoutEvent : ContentModel()
