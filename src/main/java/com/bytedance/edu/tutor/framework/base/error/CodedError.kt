/*
 * Concrete error whose reason defaults to "default" and whose code defaults to 0.
 */
package com.bytedance.edu.tutor.framework.base.error

class CodedError(override val reason: String = "default", override val code: Int = 0) :
    BaseError()
