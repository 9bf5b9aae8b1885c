/*
 * Grade option plus a selection flag; selected reads and writes isSelect itself.
 */
package com.bytedance.edu.tutor.study.oral.model2

import hippo.api.common.oral_cal_common.kotlin.GradeOption

data class GradeOptionWrap(val gradeOption: GradeOption, var isSelect: Boolean) {
    var selected: Boolean by this::isSelect
}
