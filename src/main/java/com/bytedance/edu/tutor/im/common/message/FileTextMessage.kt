/*
 * Message with a file path, a task that produces a string, and text that formatWithPlaceholder may
 * overwrite.
 */
package com.bytedance.edu.tutor.im.common.message

import com.bytedance.edu.tutor.utils.DataSource2

class FileTextMessage(text: String, val path: String, val task: DataSource2<String>
) : ImMessage() {
    var text = text
        set(value) { field = value }
}
