// Stand-in for the my-courses list rows (package delegate): the date header, the course card (title, subtitle, progress, action and more buttons) and the footer, built as plain views.
package delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tab.lesson.mycourse.model.CourseCardItem
import com.bytedance.edu.tab.lesson.mycourse.model.DateHeaderItem
import com.bytedance.edu.tab.lesson.mycourse.model.MyCourseFooterItem
import com.bytedance.edu.tab.lesson.mycourse.model.MyCourseStudyState
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.binder.ItemBinder

class DateHeaderDelegate : ItemBinder<DateHeaderItem, DateHeaderDelegate.Holder>() {
    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) = Holder(TextView(parent.context))

    override fun onBindViewHolder(holder: Holder, item: DateHeaderItem) {
        holder.text.text = item.label
    }
}

class CourseCardDelegate(
    private val onCourseClick: (CourseCardItem) -> Unit,
    private val onCourseLongClick: (View, CourseCardItem) -> Unit,
    private val onPrimaryActionClick: (CourseCardItem) -> Unit,
) : ItemBinder<CourseCardItem, CourseCardDelegate.Holder>() {
    class Holder(root: LinearLayout) : RecyclerView.ViewHolder(root) {
        val title = TextView(root.context).also { root.addView(it) }
        val subtitle = TextView(root.context).also { root.addView(it) }
        val progress = TextView(root.context).also { root.addView(it) }
        val action = Button(root.context).also { root.addView(it) }
        val more = Button(root.context).also { it.text = "…"; root.addView(it) }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        Holder(LinearLayout(parent.context).apply { orientation = LinearLayout.VERTICAL })

    override fun onBindViewHolder(holder: Holder, item: CourseCardItem) {
        val course = item.course
        holder.title.text = course.title
        holder.subtitle.text = course.subtitle
        holder.progress.text = "${course.progressPercent}%"
        // Only a failed or not started course has an action of its own.
        holder.action.visibility =
            if (course.state == MyCourseStudyState.FAILED || course.state == MyCourseStudyState.NOT_STARTED) View.VISIBLE else View.GONE
        holder.action.text = course.state.name
        holder.itemView.setOnClickListener { onCourseClick(item) }
        holder.action.setOnClickListener { onPrimaryActionClick(item) }
        holder.more.setOnClickListener { onCourseLongClick(it, item) }
    }
}

class FooterDelegate(
    private val onFooterRetryClick: () -> Unit,
) : ItemBinder<MyCourseFooterItem, FooterDelegate.Holder>() {
    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) = Holder(TextView(parent.context))

    override fun onBindViewHolder(holder: Holder, item: MyCourseFooterItem) {
        holder.text.text = item.footerState.name
        // A failed page load is retried by a tap on the footer.
        holder.text.setOnClickListener {
            if (item.footerState == MyCourseFooterItem.FooterState.Error) onFooterRetryClick()
        }
    }
}
