/*
 * Content model that wraps one card message, exposed as cardMsg.
 */
package com.bytedance.edu.tutor.im.model.model

class CardMsgPayload(val cardMsg: BaseCardMsg) : ContentModel()
