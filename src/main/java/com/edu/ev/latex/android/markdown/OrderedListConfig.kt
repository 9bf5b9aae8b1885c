/*
 * Holds the colour, as a packed ARGB int, for ordered list items.
 */
package com.edu.ev.latex.android.markdown

import androidx.annotation.ColorInt

data class OrderedListConfig(@ColorInt val listItemColor: Int)
