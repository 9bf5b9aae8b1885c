/*
 * Open base model that tags a custom message with its CustomMsgType.
 */
package com.bytedance.edu.tutor.im.common.card

open class BaseCustomMsgModel(val type: CustomMsgType)
