/*
 * Gson TypeToken that keeps the full MediaMixContent type available for parsing.
 */
package com.bytedance.edu.tutor.im.common.card.items.ai

import com.google.gson.reflect.TypeToken
import hippo.message.ai_tutor_im.message.kotlin.MediaMixContent

class MediaMixContentType : TypeToken<MediaMixContent>()
