/*
 * Captures List<Long> so Gson keeps the element type at runtime.
 */
package com.bytedance.edu.tutor.wrongquestion

import com.google.gson.reflect.TypeToken

internal class UserTagsTypeToken : TypeToken<List<Long>>()
