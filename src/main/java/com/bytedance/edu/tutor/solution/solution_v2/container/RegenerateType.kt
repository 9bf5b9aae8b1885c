/*
 * Lists three regenerate types: ERROR_RETRY, MODIFY_BOX and SWITCH_MODEL.
 */
package com.bytedance.edu.tutor.solution.solution_v2.container

enum class RegenerateType {
    ERROR_RETRY,
    MODIFY_BOX,
    SWITCH_MODEL
}
