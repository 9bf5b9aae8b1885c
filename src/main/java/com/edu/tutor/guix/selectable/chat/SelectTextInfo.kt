/*
 * Wraps a TextView, which may be null, in a data class.
 */
package com.edu.tutor.guix.selectable.chat

import android.widget.TextView

data class SelectTextInfo(val textView: TextView?)
