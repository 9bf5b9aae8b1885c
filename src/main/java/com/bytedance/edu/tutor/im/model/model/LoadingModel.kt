/*
 * Wraps a string as a custom message model of card type Loading.
 */
package com.bytedance.edu.tutor.im.model.model

import hippo.message.ai_tutor_im.message.kotlin.CardType

class LoadingModel(s: String) : BaseCustomMsgModel(CardType.Loading, s)
