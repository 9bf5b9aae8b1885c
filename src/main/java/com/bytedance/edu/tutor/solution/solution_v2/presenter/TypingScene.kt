package com.bytedance.edu.tutor.solution.solution_v2.presenter

/**
 * 打字机埋点的typing_scene属性
 */
enum class TypingScene(val value: Int) {
    /**
     * value starts at 1, so each equals its ordinal plus one.
     */
    ANALYSIS(1),//如何做部分
    THINKING(2),//深度思考部分
    ANSWER(3),//答案部分
    ERROR_ANALYSIS(4);//题型拓展部分
}
