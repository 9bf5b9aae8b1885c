/*
 * Null-safe equality checks on DetectionType: a null receiver never matches, so each check then
 * returns false.
 */
package com.bytedance.edu.tutor.solution.entity

import hippo.api.turing.question_search.detection.kotlin.DetectionType

/**
 * True for either the single or the multiple question type.
 */
fun DetectionType?.isQuestion() = this == DetectionType.MultiQuestion || this == DetectionType.SingleQuestion

fun DetectionType?.isCorrect() = this == DetectionType.Correct

fun DetectionType?.isSimilarQuestion() = this == DetectionType.SimilarQuestionV2

fun DetectionType?.isWrongQuestion() = this == DetectionType.WrongQuestion
