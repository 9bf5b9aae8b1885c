/*
 * Marker session event for a reply end that was not pushed.
 */
package com.valreria.im.service.audio.event

import com.valreria.im.service.audio.LLMSessionListener.LLMSessionEvent

class ReplyEndEvent : LLMSessionEvent
