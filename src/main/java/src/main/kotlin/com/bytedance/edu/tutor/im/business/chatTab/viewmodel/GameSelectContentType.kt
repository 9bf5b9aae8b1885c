/*
 * Subclasses Gson's TypeToken to carry the GameSelectContent type for Gson parsing.
 */
package com.bytedance.edu.tutor.im.business.chatTab.viewmodel

import com.google.gson.reflect.TypeToken
import hippo.message.ai_tutor_im.message.kotlin.GameSelectContent

class GameSelectContentType : TypeToken<GameSelectContent>() {
}
