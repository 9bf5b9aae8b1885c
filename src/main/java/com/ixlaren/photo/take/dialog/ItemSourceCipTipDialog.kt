/*
 * Shows a bottom dialog from a fixed layout whose one button dismisses it, and caches child views
 * by id. initView finds that button through findCachedViewById, which fills the cache lazily from
 * the fragment's current view, and onDestroyView empties the cache when that view is torn down.
 */
package com.ixlaren.photo.take.dialog

import android.view.View
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.dialog.BaseBottomDialogFragment

class ItemSourceCipTipDialog : BaseBottomDialogFragment() {
    init {
        MethodCollector.i(4314)
        MethodCollector.o(4314)
    }


    override fun initView() {
        super.initView()
        (findCachedViewById(R.id.na) as TutorButton).setClickListener {
            this.dismiss()
        }
    }

    override fun getLayoutId(): Int {
        return 2131624538
    }

    val viewCache116: MutableMap<Int, View> = mutableMapOf()

    override fun findCachedViewById(viewId: Int): View? {
        var cached = viewCache116[viewId]
        if (cached == null) {
            // Only views that were actually found are cached
            cached = view?.findViewById(viewId) ?: return null
            viewCache116[viewId] = cached
        }
        return cached
    }

    override fun clearFindViewByIdCache() {
        viewCache116.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super so later lookups go back to the current view rather than returning
        // views from the destroyed one.
        clearFindViewByIdCache()
    }
}
