/*
 * Carries display text, an underline flag, a schema and the callback that receives that schema.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

class ClickableItem(
    @JvmField val content: String,
    @JvmField val underlined: Boolean,
    @JvmField val schema: String,
    @JvmField val clickAction: (String) -> Unit,
)
