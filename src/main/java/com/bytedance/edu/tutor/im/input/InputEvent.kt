/*
 * Base for input events; the type may be null, as draft events pass it.
 */
package com.bytedance.edu.tutor.im.input

open class InputEvent(val type: InputType?)
