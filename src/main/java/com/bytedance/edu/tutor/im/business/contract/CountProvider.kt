/*
 * Contract for anything that can report an unread count as an Int.
 */
package com.bytedance.edu.tutor.im.business.contract

interface CountProvider {
    fun getUnreadCount(): Int;
}
