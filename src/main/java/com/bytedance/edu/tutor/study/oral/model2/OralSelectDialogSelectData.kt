/*
 * Mutable holder for the current gradleOption, termOption and zoneOption choices, each null until
 * set.
 */
package com.bytedance.edu.tutor.study.oral.model2

data class OralSelectDialogSelectData(
    var gradleOption: CheckedOptionData? = null,
    var termOption: CheckedOptionData? = null,
    var zoneOption: CheckedOptionData? = null,
)
