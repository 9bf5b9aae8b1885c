/*
 * Solution-page module categories: the explanation answer, or Unknown.
 */
package com.bytedance.edu.tutor.solution.entity

enum class QuestionSolutionModules { // 解答页模块分类
    QuestionExplanation, // 详解回答
    Unknown
}
