package com.bytedance.edu.tutor.im.common.card.items.ai

/** A cancelled appear animation of the media-mix card still leaves it on its search result, as its end does. */
typealias CancelHandler = EndHandler
