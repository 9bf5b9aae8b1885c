/*
 * Receives a tag and a message; BrickLog forwards each message to one.
 */
package com.welsato.app.arch.brick.log

interface Logger2 {

    fun log(tag: String, msg: String)
}
