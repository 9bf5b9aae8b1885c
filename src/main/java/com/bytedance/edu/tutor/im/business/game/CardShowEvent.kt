/*
 * Wraps one card message as a game event; it adds no logic beyond holding it.
 */
package com.bytedance.edu.tutor.im.business.game

import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.im.model.model.ContentModel

class CardShowEvent(val card: BaseCardMsg) : ContentModel(), GameEvent
