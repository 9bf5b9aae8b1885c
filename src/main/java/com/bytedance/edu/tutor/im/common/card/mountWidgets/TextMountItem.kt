/*
 * Holds the raw quoted text that MountQuoteMsgItemBinder displays.
 */
package com.bytedance.edu.tutor.im.common.card.mountWidgets

class TextMountItem(
    val msg: String,
) : BaseMountItemEntity()
