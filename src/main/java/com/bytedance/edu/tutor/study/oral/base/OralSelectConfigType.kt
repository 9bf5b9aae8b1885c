/*
 * Lists three select config kinds: grade, term and zone.
 */
package com.bytedance.edu.tutor.study.oral.base

enum class OralSelectConfigType {
    GRADE,
    TERM,
    ZONE
}
