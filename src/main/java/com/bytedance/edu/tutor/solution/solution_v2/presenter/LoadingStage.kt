/*
 * Lists the loading stages of the search-result page. Each constant carries a status string that
 * differs from its Kotlin name.
 */
package com.bytedance.edu.tutor.solution.solution_v2.presenter

/**
 * 各个阶段的加载状态
 */
enum class LoadingStage(val status: String) {
    /**
     * Lookups by string must use status, not name: RESULT_PAGE_SHOW maps to result_show, and
     * ANSWER_LOAD maps to result_loading.
     */
    RESULT_PAGE_SHOW("result_show"), //搜题结果页展示
    PIECE_ID_LOAD("item_id_loading"), //获取pieceId
    RESULT_ID_LOAD("result_id_loading"), //获取resultId
    ANSWER_LOAD("result_loading"), // 获取答案
    ANALYSIS_START("analysis_loading_start"), // 开始获取串讲
    ANALYSIS_LOAD("analysis_loading"), // 获取串讲
    RECOMMEND_LOAD("recommend_question_loading"), //获取推荐题
    DEEP_THINK_LOAD("deep_think_loading"), //获取深度思考
    GUIDE_EXPLAIN_SHOW("guided_explanation_entrance_loading"),//答案区域展示加载
    ERROR_ANALYSIS_FIRST_CHAR_LOADING("error_analysis_first_char_loading"),//易错易混首字生成耗时
    ERROR_ANALYSIS_FULL_OUTPUT_LATENCY("error_analysis_full_output_latency")//易错易混全部输出耗时
}
