/*
 * Two kinds of modification: changing the subject, or deleting.
 */
package com.bytedance.edu.tutor.solution.solution_v2.module

enum class ModifyType {
    SUBJECT,
    DELETE
}
