/*
 * Fixed set of three integer type ids, used for membership checks.
 */
package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

val typeIds: Set<Int> = setOf(4, 6, 3)
