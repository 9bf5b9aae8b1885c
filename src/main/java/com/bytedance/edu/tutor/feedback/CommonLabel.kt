/*
 * Holds one label's id and text, plus nullable flags, hint and group.
 */
package com.bytedance.edu.tutor.feedback

data class CommonLabel(
    val id: Int,
    val desc: String,
    val forceDesc: Boolean? = true,
    val noDesc: Boolean? = false,
    val hint: String? = null,
    val exclusiveOptionGroup:Int? = null
)
