/*
 * An immutable log record holding a tag and message, plus a status that defaults to Normal.
 */
package com.edu.tutor.guix.widget

data class LogEntity(

    val tag: String,

    val msg: String,

    val status: LogStatus = LogStatus.Normal
)
