/*
 * Declares a contract for types that carry an integer code and a string value.
 */
package com.bytedance.ies.argus.bean

interface CodeAndValue {
    val code: Int

    val strValue: String
}
