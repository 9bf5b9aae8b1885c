/*
 * Editable profile row: fixed title, changeable subtitle and an edit-mode flag.
 */
package com.bytedance.edu.tutor.login.itemdata

data class MineEditData(
    val title: String,
    var subTitle: String? = null,
    var isEdit: Boolean = false
)
