/*
 * A content model, not an indexed one, holding a base message plus border and header visibility
 * flags.
 */
package com.bytedance.edu.tutor.im.common.card.message

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.ContentModel

class FlagCardMsg(val cardMsg: BaseCardMsg, val showBorder: Boolean, val showHeader: Boolean) : ContentModel()
