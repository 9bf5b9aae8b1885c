/*
 * Three pager load outcomes, each paired with an integer code from 0 to 2.
 */
package com.ixlaren.photo.note

enum class QuestionPagerState(val value: Int) {
    START(0),
    SUCCESS(1),
    FAIL(2)
}
