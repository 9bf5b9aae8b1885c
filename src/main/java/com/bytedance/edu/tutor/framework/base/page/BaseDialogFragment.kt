package com.bytedance.edu.tutor.framework.base.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment

/**
 * Base of the app's dialog fragments: the dialog window spans the screen's width and takes the
 * height that the page asks for.
 */
abstract class BaseDialogFragment : AppCompatDialogFragment() {

    open fun getContentHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    /** The page's layout; 0 leaves the view to onCreateView. */
    open fun fragmentLayoutId(): Int = 0

    /** Fills the page's views once they are created. */
    open fun initView() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layoutId = fragmentLayoutId()
        return if (layoutId != 0) inflater.inflate(layoutId, container, false) else super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, getContentHeight())
    }
}
