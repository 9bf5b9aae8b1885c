/*
 * Base session carrying the task id and an optional extra string map; subclasses override both
 * properties.
 */
package com.bytedance.edu.tutor.audio.misc

open class AudioSession (
    open val taskId: String?,
    open val ext: Map<String, String>?=null
)
