/*
 * Holds a draft's text, file path and pending upload task, with no input type.
 */
package com.bytedance.edu.tutor.im.input

import com.bytedance.edu.tutor.utils.DataSource2

class DraftInputEvent protected constructor(): InputEvent(null) {
    var text: String? = null
    var path: String? = null
    var task: DataSource2<String>? = null
}
