/*
 * Collects orientation changes and pads the fragment's chat list and loading container equally on
 * the left and right, using an offset computed for each orientation, so their content stays
 * centered.
 */
package com.bytedance.edu.tutor.solution.v3.detail

import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.common.CommonChatListContainer
import com.bytedance.edu.tutor.solution.loading.PageLoadingContainer
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.OrientationAdaptVM
import com.bytedance.edu.tutor.solution.v3.util.OrientationAdaptHelper
import com.bytedance.edu.tutor.tools.setPaddings
import kotlinx.coroutines.flow.FlowCollector

class OrientationCollector(private val fragment: QAChatInsetV3Fragment) :
    FlowCollector<OrientationAdaptVM.OrientationWrapper> {
    override suspend fun emit(value: OrientationAdaptVM.OrientationWrapper) {
        invokeOrientation(value)
    }

    private fun invokeOrientation(orientationWrapper: OrientationAdaptVM.OrientationWrapper) {
        // 适应横竖屏
        val offset = OrientationAdaptHelper.getCenteredOffset(orientationWrapper.orientation)
        // Views are found through fragment.view, so the chat list is left untouched while the
        // fragment has no view.
        val handWritten = fragment.view?.findViewById<CommonChatListContainer>(R.id.lu)
        handWritten?.recyclerView?.let { recyclerView ->
            recyclerView.clipChildren = false
            recyclerView.clipToPadding = false
            // The same offset goes on both sides, which keeps the list horizontally centered.
            recyclerView.setPaddings(left = offset, right = offset)
        }
        fragment.view?.findViewById<PageLoadingContainer>(R.id.lc)!!
            .setPaddings(left = offset, right = offset)
    }
}
