/*
 * Per-link state passed through every mapEvent and mapSessionEvent call: the core handle, a
 * mutable textReplyBegin flag starting true, and callbacks that add a MessageFilter or send a
 * custom event.
 */
package com.valreria.im.internal.network.link.impl.sami.mapper

import com.valreria.im.internal.audio.ability.DoraCustomSignalType
import com.valreria.im.internal.network.link.impl.sami.filter.MessageFilter
import com.alroren.audiosdk.SAMICore
import org.json.JSONObject

data class SamiLinkContext(
    val samiHandle: SAMICore,
    var textReplyBegin: Boolean = true,
    val addInterceptor: (MessageFilter) -> Unit,
    val sendCustomEvent: (DoraCustomSignalType, JSONObject) -> Unit
)
