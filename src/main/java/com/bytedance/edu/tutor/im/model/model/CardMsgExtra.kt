/*
 * Content model that wraps one card message, exposed as cardMsg.
 */
package com.bytedance.edu.tutor.im.model.model

class CardMsgExtra(val cardMsg: BaseCardMsg) : ContentModel()
