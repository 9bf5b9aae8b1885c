package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

/**
 * key is each entry's numeric code, running from 0 to 7.
 */
enum class LocalEnterType(val key: Int) {
    Unknown(0),
    PhotoSearch(1), // 普通搜题
    LearnHistory(2), // 搜题记录
    Single(3), // 单题解答
    Multi(4),  // 多题解答
    ORIGIN_CORRECT_SWITCH(5), // 原题批改tab切换
    Correct(6), // 批改tab
    SIMIlAR(7)
}
