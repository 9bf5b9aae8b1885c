/*
 * Reports whether a non-null value is a String, via the companion.
 */
package com.bytedance.rts.foundation

class TypeChecks {

    companion object StringChecker {

        fun isString(arg: Any): Boolean {
            return arg is String
        }

    }
}
