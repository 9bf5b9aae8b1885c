/*
 * Narrows a view's content on pads by adding side padding or side margins. calculatePadding turns
 * a PadAdapterType into a per-side inset, choosing the landscape or portrait half of its config
 * through PadAdapter.isNotPad and measuring against PadAdapter.getMaxScreenWidth. Both view
 * extensions then apply that inset to the sides the config enables. The original values are saved
 * in view tags on the first call, so repeated calls, such as after rotation, start from those
 * originals instead of stacking.
 */
package com.bytedance.edu.tutor.utils

import android.view.View
import android.view.ViewGroup
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.PadAdapterType
import com.bytedance.edu.tutor.tools.PadSettingsHolder
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.setPaddings
import com.ss.android.agilelogger.ALog
import kotlin.math.max

private const val TAG = "[pad_adapter]"

fun View.adaptPaddingByPad(
  type: PadAdapterType,
  takeMax: Boolean,
) {
  if (!PadAdapter.detectPad()) {
      ALog.i(TAG, "adapter2PadWidthByPadding not pad, type:${type}")
      return
  }
  val (horizontalPadding, isLeftEnable, isRightEnable) = calculatePadding(type)
  // Negative insets, such as when a configured width exceeds the screen, become 0, while the
  // sentinel check below still uses the raw value.
  val targetPadding = max(0, horizontalPadding)
  if (horizontalPadding == PadSettingsHolder.noAdjustValue) {
      ALog.i(TAG, "adapter2PadWidthByPadding padding is $horizontalPadding, type:${type}")
      return
  }

  // The first call stores the view's own padding under these tag ids, and later calls read it
  // back.
  val leftPadding = getTag(R.id.a1m) as? Int ?: paddingLeft
  val rightPadding = getTag(R.id.a1n) as? Int ?: paddingRight
  setTag(R.id.a1m, leftPadding)
  setTag(R.id.a1n, rightPadding)

  ALog.d(
    TAG,
    "adapter2PadWidthByPadding id:$id, horizontalPadding:$targetPadding, leftPadding:$leftPadding, rightPadding:$rightPadding",
  )
  // With takeMax the larger of the inset and the original wins, otherwise they add, so inset 680
  // with original 32 gives 680 or 712.
  var newLeftPadding = if (isLeftEnable) {
      if (takeMax) max(targetPadding, leftPadding) else leftPadding + targetPadding
  } else leftPadding
  var newRightPadding = if (isRightEnable) {
      if (takeMax) max(targetPadding, rightPadding) else rightPadding + targetPadding
  } else rightPadding
  setPaddings(left = newLeftPadding, right = newRightPadding)
}

fun calculatePadding(type: PadAdapterType): Triple<Int, Boolean, Boolean> {
  val screenWidth = PadAdapter.getMaxScreenWidth()
  ALog.d(
    TAG,
    "adapter2PadWidthByPadding isLandscape:${PadAdapter.isNotPad()}, screenWith:$screenWidth",
  )
  val config = if (PadAdapter.isNotPad()) {
      type.config.first
  } else {
      type.config.second
  }
  val horizontalPadding = config.let {
      // ScreenRate ignores the width: a rate of 0.6 on a 2560 px side gives (1-0.6)/2*2560 = 512
      // per side, while a fixed width of 1200 gives (2560-1200)/2 = 680. A width of 0 yields
      // noAdjustValue.
      if (type is PadAdapterType.ScreenRate) {
          ((1 - (if (PadAdapter.isNotPad()) type.screenRate.first else type.screenRate.second).toFloat()) / 2F * screenWidth).toInt()
      } else if (it.width == PadSettingsHolder.fullWidthValue) {
          PadSettingsHolder.fullWidthValue
      } else if (it.width == PadSettingsHolder.halfWidthValue) {
          (screenWidth / 2)
      } else if (it.width == 0) {
          ALog.d(TAG, "adapter2PadWidthByPadding targetWidth is 0, type:${type}")
          PadSettingsHolder.noAdjustValue
      } else {
          (screenWidth - it.width) / 2
      }
  }
  return Triple(horizontalPadding, config.adjustLeft, config.adjustRight)
}

/**
 * Pad上的自适应，通过margin的方式，按 type 调整左右 margin
 */
fun View.adaptMarginByPad(type: PadAdapterType, takeMax: Boolean) {
  if (!PadAdapter.detectPad()) {
      ALog.i(TAG, "adapter2PadWidthByMargin not pad, type:${type}")
      return
  }
  val (horizontalMargin, isLeftEnable, isRightEnable) = calculatePadding(type)
  val targetMargin = max(0, horizontalMargin)
  if (horizontalMargin == PadSettingsHolder.noAdjustValue) {
      ALog.i(TAG, "adapter2PadWidthByMargin margin is $horizontalMargin, type:${type}")
      return
  }
  if (layoutParams == null) {
      ALog.i(TAG, "adapter2PadWidthByMargin layoutParams is null, type:${type}")
      return
  }

  // Layout params that are not MarginLayoutParams start from 0.
  val leftMargin = getTag(R.id.a1k) as? Int ?: (layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0
  val rightMargin = getTag(R.id.a1l) as? Int ?: (layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0
  setTag(R.id.a1k, leftMargin)
  setTag(R.id.a1l, rightMargin)
  ALog.d(
    TAG,
    "adapter2PadWidthByMargin id:$id, horizontalMargin:$targetMargin, leftMargin:$leftMargin, rightMargin:$rightMargin",
  )
  // For full width, takeMax clears the margins and otherwise restores the originals; the width
  // becomes -1 (MATCH_PARENT), and reassigning layoutParams triggers a new layout pass.
  if (horizontalMargin == PadSettingsHolder.fullWidthValue) {
    val left = if(takeMax) {
        0
    } else {
      leftMargin
    }
    val right = if (takeMax) {
        0
    } else {
         rightMargin
    }
    setMargins(left = left, right = right)

    layoutParams.let {
        it.width = -1
        layoutParams = it
    }
  } else {
      var newLeftMargin = if (isLeftEnable) {
          if (takeMax) max(targetMargin, leftMargin) else leftMargin + targetMargin
      } else leftMargin
      var newRightMargin = if (isRightEnable) {
          if (takeMax) max(targetMargin, rightMargin) else rightMargin + targetMargin
      } else rightMargin
      setMargins(left = newLeftMargin, right = newRightMargin)
  }
}
