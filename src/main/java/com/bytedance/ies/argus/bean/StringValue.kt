/*
 * Declares a contract for a string form of a value, with an empty companion object named DEFAULT.
 */
package com.bytedance.ies.argus.bean

interface StringValue {
    val stringValue: String

    companion object DEFAULT
}
