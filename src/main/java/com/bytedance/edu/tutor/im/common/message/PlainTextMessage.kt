/*
 * Message with optional mutable text that the helpers do not treat as input.
 */
package com.bytedance.edu.tutor.im.common.message

class PlainTextMessage : ImMessage(){
    var text: String? = null
}
