/*
 * Pairs text to display with an optional g_2 value, which may be null.
 */
package com.bytedance.edu.tutor.typing.service

import io.noties.markwon.g_2

data class TextContent(val text: CharSequence, val markwon: g_2?)
