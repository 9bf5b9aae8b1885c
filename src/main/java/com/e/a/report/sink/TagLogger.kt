/*
 * Tagged log output at three levels; QualityLogger supplies the tag.
 */
package com.e.a.report.sink

interface TagLogger {
    fun debug(tag: String, msg: String)

    fun info(tag: String, msg: String)

    fun error(tag: String, msg: String)
}
