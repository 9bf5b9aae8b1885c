/*
 * Maps integer codes for semester, subject and grade to Chinese display labels. Each function uses
 * a `when` with a catch-all branch, so null and unknown codes still return a label.
 */
package com.bytedance.edu.tutor.wrongquestion

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.k12.hippo.model.kotlin.Term

public fun getSemesterName(integer: Int?): String {
    MethodCollector.i(1986);
    // Anything that is not the first term falls back to the second term's name
    val string = when (integer) {
        // Term codes are compared through their `value` field, so a null argument matches neither
        // branch and takes the fallback.
        Term.TermFirst.value -> "上学期"
        Term.TermSecond.value -> "下学期"
        else -> "下学期"
    }
    MethodCollector.o(1986);
    return string;
}

public fun getSubjectName(integer: Int?): String {
    MethodCollector.i(2010);
    // Codes 1 to 9 map one-to-one. Code 10 has no branch, so like null or 0 it gets the
    // other-subject label.
    val string = when (integer) {
        1 -> "语文"
        2 -> "数学"
        3 -> "英语"
        4 -> "物理"
        5 -> "化学"
        6 -> "历史"
        7 -> "地理"
        8 -> "生物"
        9 -> "政治"
        // Both ids are shown as science
        11, 12 -> "科学"
        else -> "其它学科"
    }
    MethodCollector.o(2010);
    return string
}

public fun getGradeName(integer: Int?): String {
    MethodCollector.i(2045);
    // Codes 1 through 12 each have their own label. Null, 0 or anything above 12 falls to the
    // other-grade label.
    val string = when (integer) {
        1 -> "一年级"
        2 -> "二年级"
        3 -> "三年级"
        4 -> "四年级"
        5 -> "五年级"
        6 -> "六年级"
        7 -> "初一"
        8 -> "初二"
        9 -> "初三"
        10 -> "高一"
        11 -> "高二"
        12 -> "高三"
        else -> "其它年级"
    }
    MethodCollector.o(2045);
    return string
}
