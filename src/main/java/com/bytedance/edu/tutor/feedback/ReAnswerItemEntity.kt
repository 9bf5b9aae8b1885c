/*
 * Declares an empty class with no members, properties or behavior.
 */
package com.bytedance.edu.tutor.feedback

class ReAnswerItemEntity
