/*
 * A text view holding a LongPressHelper: it forwards the long-press range to the helper and
 * releases it on detach only if it was assigned.
 */
package com.edu.tutor.guix.button

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView

class LongPressTextButton protected constructor() : AppCompatTextView(null as Context?) {
	private lateinit var longPressHelper: LongPressHelper

	/**
	 * Releases the helper on detach when it has been assigned.
	 */
	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()
		if (::longPressHelper.isInitialized) {
			longPressHelper.release()
		}
	}

	fun setLongPressRange(range: Int) {
		// The helper must be assigned first, or the lateinit access throws.
		longPressHelper.longPressRange = range
	}

}
