/*
 * Open base for chat messages with mutable extras, attachment and recommendation info, all null by
 * default. It extends ItemModel and implements MessageMarker, so the list and helper functions
 * accept every subclass.
 */
package com.bytedance.edu.tutor.im.common.message

import com.bytedance.edu.tutor.im.model.model.ItemModel
import hippo.ai_tutor.api.kotlin.RecommendInfo
import hippo.message.ai_tutor_im.message.kotlin.Attachment

open class ImMessage (var extras: MutableMap<String, String>? = null,
                      var attachment: Attachment? = null,
                      var recommendInfo: RecommendInfo? = null
): ItemModel(), MessageMarker
