/*
 * Lists the chat menu actions that click handlers can be bound to.
 */
package com.bytedance.edu.tutor.im.common.card

enum class MenuButtonType {
    LIKE,
    DISLIKE,
    COPY,
    REEPORT_ERROR,
    READ,
    DELETE;
}
