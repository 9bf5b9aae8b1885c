/*
 * Content model that wraps an optional emotion-selection payload, which is null by default.
 */
package com.bytedance.edu.tutor.im.business.chatTab.config

import com.bytedance.edu.tutor.im.model.model.ContentModel
import hippo.message.ai_tutor_im.message.kotlin.EmotionSelectContent

class EmotionSelectModel(val content: EmotionSelectContent? = null) : ContentModel()
