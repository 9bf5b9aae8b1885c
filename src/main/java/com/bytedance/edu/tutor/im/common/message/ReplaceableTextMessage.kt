/*
 * Input message whose nullable text formatWithPlaceholder replaces with the formatted result.
 */
package com.bytedance.edu.tutor.im.common.message

class ReplaceableTextMessage(text: String?) : ImMessage() {
    var text: String? = text
}
