/*
 * Content event wrapping an optional writing bot entry to be sent.
 */
package com.bytedance.edu.tutor.im.business.writing

import com.bytedance.edu.tutor.im.model.model.ContentModel

class WritingChatEvent(val entry: WritingChatBotEntity?) : ContentModel()
