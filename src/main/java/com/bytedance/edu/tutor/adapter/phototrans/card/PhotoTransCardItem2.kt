/*
 * Data-only content model pairing a card message with its text content and an optional Opt value.
 */
package com.bytedance.edu.tutor.adapter.phototrans.card

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.ContentModel

import hippo.message.ai_tutor_im.message.kotlin.Opt

class PhotoTransCardItem2(val cardMsg: BaseCardMsg, val content: String, val option: Opt?) : ContentModel()
