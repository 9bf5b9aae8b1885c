/*
 * Click handler, usable as a (View) -> Unit lambda, that looks up SpProjectService and opens its
 * doc scanner debug mode with the fragment's context.
 */
package com.bytedance.edu.tutor.camera.component.controller

import android.view.View
import com.bytedance.edu.tutor.debug.SpProjectService
import com.bytedance.news.common.service.manager.lookup.getService

class DebugScannerClickListener(private val fragment: PhotoControllerFragment) : Function1<View, Unit> {

    fun handleDebugClick(view: View) {
        val service = getService(SpProjectService::class);
        // requireContext throws if the fragment is detached; when no service is found the click
        // does nothing.
        service?.openDocScannerDebugMode(this.fragment.requireContext());
    }

    override fun invoke(view: View) {
        handleDebugClick(view)
    }
}
