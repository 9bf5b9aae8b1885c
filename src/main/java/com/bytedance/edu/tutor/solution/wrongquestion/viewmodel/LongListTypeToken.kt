/*
 * Captures the generic type List<Long> at runtime by subclassing Guava's TypeToken.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.viewmodel

import com.google.common.reflect.TypeToken

class LongListTypeToken : TypeToken<List<Long>>()
