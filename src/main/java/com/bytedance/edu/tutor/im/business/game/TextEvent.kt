/*
 * Game event carrying one non-null text string and no behaviour.
 */
package com.bytedance.edu.tutor.im.business.game

import com.bytedance.edu.tutor.im.model.model.ContentModel

class TextEvent(val text: String) : ContentModel(), GameEvent {
}
