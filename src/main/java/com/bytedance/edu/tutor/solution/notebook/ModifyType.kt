/*
 * Defines two modification kinds, SUBJECT and DELETE, as plain enum constants.
 */
package com.bytedance.edu.tutor.solution.notebook

public enum class ModifyType {
    SUBJECT,
    DELETE
}
