package com.bytedance.edu.tutor.framework.base.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bytedance.edu.tutor.framework.base.track.BaseStatisticsDialogFragment
import com.bytedance.edu.tutor.framework.base.track.TrackParams

/**
 * Base of the app's dialog fragments: the dialog window spans the screen's width and takes the
 * height that the page asks for. A chat page sets up its components, watches its conversation's
 * status and then opens the conversation, once its views are created.
 */
abstract class BaseDialogFragment : BaseStatisticsDialogFragment() {

    open fun getContentHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    /** The page's layout; 0 leaves the view to onCreateView. */
    open fun fragmentLayoutId(): Int = 0

    /** The page's layout under the name the chat pages give it; used when fragmentLayoutId is 0. */
    open val layoutId: Int
        get() = 0

    /** The page's report params, the ones its page events carry. */
    val reportParams: TrackParams
        get() = getPageInfo()

    /** Fills the page's views once they are created. */
    open fun initView() {}

    /** Registers the chat page's components with it, once the views are created. */
    open fun initChatComponents() {}

    /** Watches the conversation's status, after the components are set up. */
    open fun observeConversationStatus() {}

    /** Opens the page's conversation, last. */
    open fun initConversation(savedInstanceState: Bundle?) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layoutId = fragmentLayoutId().takeIf { it != 0 } ?: this.layoutId
        return if (layoutId != 0) inflater.inflate(layoutId, container, false) else super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initChatComponents()
        observeConversationStatus()
        initConversation(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, getContentHeight())
    }
}
