/*
 * Groups the default book, subject, grade and term; each may be null independently.
 */
package com.bytedance.edu.tutor.wrongquestion

import com.edu.k12.hippo.model.kotlin.Grade
import com.edu.k12.hippo.model.kotlin.Subject
import com.edu.k12.hippo.model.kotlin.Term

/**
 * BookInfo is nested here, so its copy semantics apply per field.
 */
data class FoldLabelInfo(
  val defaultBook: BookInfo?,
  val defaultSubject: Subject?,
  val defaultGrade: Grade?,
  val defaultTerm: Term?
)
