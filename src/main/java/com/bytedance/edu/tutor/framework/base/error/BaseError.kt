/*
 * Abstract error with a reason and code defined by subclasses and a settable message; toString
 * prints all three with the subclass name.
 */
package com.bytedance.edu.tutor.framework.base.error

abstract class BaseError {
    @JvmField
    var message: String? = null
    abstract val reason: String?
    abstract val code: Int

    override fun toString(): String {
        return this.javaClass.simpleName +
                " reason = " + reason + ", code = " + code + ", msg = " + message
    }
}
