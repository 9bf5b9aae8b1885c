package com.edu.tutor.guix.refresh

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** The header above a pull-to-refresh list, the counterpart of [CommonRefreshFooter]. */
class CommonRefreshHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs)
