/*
 * Holds a click result: an OK flag plus optional gradleOption, termOption and zoneOption values,
 * each null by default.
 */
package com.bytedance.edu.tutor.study.oral.model2

data class OralSelectDialogClickData(
    val isClickOk: Boolean,
    val gradleOption: CheckedOptionData? = null,
    val termOption: CheckedOptionData? = null,
    val zoneOption: CheckedOptionData? = null,
)
