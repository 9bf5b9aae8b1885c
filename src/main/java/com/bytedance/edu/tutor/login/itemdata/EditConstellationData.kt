/*
 * Holds one constellation choice: its title, editable time text, selected flag and
 * ConstellationType.
 */
package com.bytedance.edu.tutor.login.itemdata

import com.edu.k12.hippo.model.kotlin.ConstellationType

data class EditConstellationData(
    val title: String,
    var timeInfo: String,
    var isSelected: Boolean = false,
    val type: ConstellationType
)
