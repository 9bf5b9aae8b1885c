/*
 * Immutable pairing of a name with a Subject, compared by value.
 */
package com.bytedance.edu.tutor.solution.solution_v2.module

import com.edu.k12.hippo.model.kotlin.Subject

data class ModifySubject(val name: String, val subject: Subject)
