/*
 * Enumerates seven menu button types, from LIKE and DISLIKE to QA.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

public enum class MenuButtonType {
    LIKE,
    DISLIKE,
    COPY,
    REEPORT_ERROR,
    READ,
    DELETE,
    QA;
}
