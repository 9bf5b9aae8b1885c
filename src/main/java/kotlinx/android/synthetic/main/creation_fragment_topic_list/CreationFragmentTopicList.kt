/*
 * Every access reruns findViewById, with nothing cached. The non-null rvTopicList uses
 * requireView, which throws when the fragment has no view.
 */
package kotlinx.android.synthetic.main.creation_fragment_topic_list

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

// Views of layout creation_fragment_topic_list, looked up by id in the fragment's view.

val Fragment.rvTopicList: RecyclerView get() = requireView().findViewById(R.id.rvTopicList)

/**
 * Gives null, not an exception, when there is no view or no view with this id.
 */
val Fragment.refresh_layout: SmartRefreshLayout? get() = view?.findViewById(R.id.refresh_layout)

val Fragment.emptyView: View? get() = view?.findViewById(R.id.emptyView)

val Fragment.tvNoTopicTips: View? get() = view?.findViewById(R.id.tvNoTopicTips)
