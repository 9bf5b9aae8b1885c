/*
 * Open base holding nullable detection, piece and result ids for subclasses to extend.
 */
package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

open class BaseQuestionEvent(val detectionId: Long?, val pieceId: Long?, val resultId: Long?)
