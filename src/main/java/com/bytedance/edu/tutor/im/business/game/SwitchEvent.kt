/*
 * Event with a single enabled flag, true by default; the title bar sends false.
 */
package com.bytedance.edu.tutor.im.business.game

import com.bytedance.edu.tutor.im.model.model.ContentModel

class SwitchEvent(val enabled: Boolean = true) : ContentModel(), GameEvent
