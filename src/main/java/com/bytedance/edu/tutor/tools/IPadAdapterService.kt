/*
 * Service contract for tablet adaptation: device checks, pad dimensions, orientation queries, and
 * applying a PadViewConfig to a view.
 */
package com.bytedance.edu.tutor.tools

import android.content.Context
import android.view.View
import com.bytedance.news.common.service.manager.IService

interface IPadAdapterService : IService {
    fun isPad(): Boolean

    fun adaptView(view: View, config: PadViewConfig)

    fun getPadWidth(): Int

    fun getPadHeight(): Int

    fun isDialogDebugPad(): Boolean

    fun isLandscape(context: Context = application()): Boolean

    fun isPortrait(context: Context = application()): Boolean

    fun currentOrientation(context: Context): Int
}
