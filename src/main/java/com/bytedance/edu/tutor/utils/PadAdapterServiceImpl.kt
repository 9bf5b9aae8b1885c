/*
 * Implements IPadAdapterService. It applies PadViewConfig padding or margin adjustments to a view
 * and optionally its direct children, and forwards every device and orientation query to
 * PadAdapter.
 */
package com.bytedance.edu.tutor.utils

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.bytedance.edu.tutor.tools.IPadAdapterService
import com.bytedance.edu.tutor.tools.PadAdjustType
import com.bytedance.edu.tutor.tools.PadViewConfig

class PadAdapterServiceImpl : IPadAdapterService {

    override fun adaptView(view: View, config: PadViewConfig) {
        // A disabled config skips both this view and its children.
        if (!config.enabled) return
        // Adjust types other than PADDING and MARGIN leave this view unchanged, but children are
        // still visited when adjustChildren is set.
        when (config.adjustType) {
            PadAdjustType.PADDING -> {
                view.adaptPaddingByPad(config.adapterType, config.needCoverOriginMarginOrPadding)
            }
            PadAdjustType.MARGIN -> {
                view.adaptMarginByPad(config.adapterType, config.needCoverOriginMarginOrPadding)
            }
            else -> {
            }
        }
        if (config.adjustChildren && view is ViewGroup) {
            // Each child gets a copy with adjustChildren set to false, so only direct children are
            // adapted, never grandchildren.
            for (i in 0 until view.childCount) adaptView(view.getChildAt(i), config.copy(adjustChildren = false))
        }
    }

    override fun isPad(): Boolean {
        return PadAdapter.detectPad()
    }

    override fun isLandscape(context: Context): Boolean {
        return PadAdapter.isNotPad(context)
    }

    override fun isPortrait(context: Context): Boolean {
        return PadAdapter.isPortraitRotation(context)
    }

    override fun currentOrientation(context: Context): Int {
        return PadAdapter.getOrientation(context)
    }

    override fun isDialogDebugPad(): Boolean {
        // Reads the PadAdapter.isPad property rather than calling detectPad as isPad does.
        return PadAdapter.isPad
    }

    override fun getPadWidth(): Int {
        return PadAdapter.getMaxScreenWidth()
    }

    override fun getPadHeight(): Int {
        return PadAdapter.getMinScreenWidth()
    }

}
