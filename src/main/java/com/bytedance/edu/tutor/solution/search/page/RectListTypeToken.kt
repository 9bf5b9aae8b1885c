/*
 * Gson type token that lets the rect JSON be parsed into a list of Rect.
 */
package com.bytedance.edu.tutor.solution.search.page

import android.graphics.Rect
import com.google.gson.reflect.TypeToken

class RectListTypeToken : TypeToken<List<out Rect>>()
