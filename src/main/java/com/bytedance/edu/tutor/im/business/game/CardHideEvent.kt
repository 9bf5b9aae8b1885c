/*
 * Holds a single card message as a game event, with no behaviour of its own.
 */
package com.bytedance.edu.tutor.im.business.game

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.ContentModel

class CardHideEvent(val card: BaseCardMsg) : ContentModel(), GameEvent
