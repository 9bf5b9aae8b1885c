/*
 * Contract that maps a message id to an integer index.
 */
package com.bytedance.edu.tutor.im.business.qaChat.config

interface IndexResolver {

    fun resolve(messageId: Long) : Int
}
