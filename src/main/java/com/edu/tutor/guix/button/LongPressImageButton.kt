package com.edu.tutor.guix.button

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView

class LongPressImageButton protected constructor() : AppCompatImageView(null as Context?) {
	private lateinit var longPressHelper: LongPressHelper

	/**
	 * The helper must be assigned before detach; release runs on every detach.
	 */
	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()
		longPressHelper.release()
	}

	/**
	 * Forwards to the helper, which must already be assigned.
	 */
	fun setLongPressRange(range: Int) {
		longPressHelper.longPressRange = range
	}

}
