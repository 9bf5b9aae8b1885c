/*
 * Enumerates three feedback icon states: None, LIKE and DISLIKE.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

public enum class FeedBackIconState {
    None,
    LIKE,
    DISLIKE;
}
