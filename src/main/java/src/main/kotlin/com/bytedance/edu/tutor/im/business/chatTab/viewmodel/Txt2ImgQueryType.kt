/*
 * Subclasses Gson's TypeToken to carry the Txt2ImgQuery type for Gson.
 */
package com.bytedance.edu.tutor.im.business.chatTab.viewmodel

import com.google.gson.reflect.TypeToken
import hippo.message.ai_tutor_im.message.kotlin.Txt2ImgQuery

class Txt2ImgQueryType : TypeToken<Txt2ImgQuery>() {
}
