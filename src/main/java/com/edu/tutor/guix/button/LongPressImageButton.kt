package com.edu.tutor.guix.button

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView

class LongPressImageButton protected constructor() : AppCompatImageView(null as Context?) {
	private lateinit var longPressHelper: LongPressHelper

	/**
	 * Release runs on every detach once the helper has been assigned.
	 */
	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()
		if (::longPressHelper.isInitialized) longPressHelper.release()
	}

	/**
	 * Forwards to the helper, which must already be assigned.
	 */
	fun setLongPressRange(range: Int) {
		longPressHelper.longPressRange = range
	}

}
