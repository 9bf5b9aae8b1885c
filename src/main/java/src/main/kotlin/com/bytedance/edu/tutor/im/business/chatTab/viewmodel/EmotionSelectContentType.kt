/*
 * Subclasses Gson's TypeToken to carry the EmotionSelectContent type for Gson parsing.
 */
package com.bytedance.edu.tutor.im.business.chatTab.viewmodel

import com.google.gson.reflect.TypeToken
import hippo.message.ai_tutor_im.message.kotlin.EmotionSelectContent

class EmotionSelectContentType : TypeToken<EmotionSelectContent>() {
}
