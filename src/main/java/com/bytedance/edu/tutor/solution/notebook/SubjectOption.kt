package com.bytedance.edu.tutor.solution.notebook

import com.edu.k12.hippo.model.kotlin.Subject

/**
 * One choice of the wrong question page's subject picker: the label shown and the subject it sets.
 */
data class SubjectOption(val label: String, val subject: Subject)
