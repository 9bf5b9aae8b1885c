/*
 * Hands the message center screen's list, its SmartRefreshLayout wrapper and its empty-state view
 * to any Activity; each read runs findViewById again and caches nothing.
 */
package kotlinx.android.synthetic.main.my_tab_message_center_activity_view

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.brisabex.hippo.R
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

// Views of layout my_tab_message_center_activity_view, looked up by id in the activity.

val Activity.messageList: RecyclerView get() = findViewById(R.id.message_center_list)

val Activity.messageSmartRefresh: SmartRefreshLayout get() = findViewById(R.id.alp)

val Activity.emptyView: TutorBaseEmptyView get() = findViewById(R.id.ua)
