// Stand-in for the my-courses analytics reporter (package tracking): sends nothing; each report only logs.
package tracking

import android.content.Context
import com.bytedance.edu.tab.lesson.mycourse.model.MyCourseDomainModel
import com.ss.android.agilelogger.ALog

class MyCourseTracker(context: Context?) {
    fun reset() {}
    fun onScrollIdle() {}
    fun onPageHide() {}
    fun reportCourseClick(course: MyCourseDomainModel) = log("course_click", course)
    fun reportMoreClick(course: MyCourseDomainModel) = log("more_click", course)
    fun reportFailedCourseActionClick(course: MyCourseDomainModel) = log("failed_action_click", course)
    fun reportCourseGenerateFailed(course: MyCourseDomainModel) = log("generate_failed", course)
    fun reportDeleteDialogShow(course: MyCourseDomainModel) = log("delete_dialog_show", course)
    fun reportDeleteConfirmClick(course: MyCourseDomainModel) = log("delete_confirm_click", course)
    fun reportItemsShow(items: List<Any>, first: Int, last: Int) {}

    private fun log(event: String, course: MyCourseDomainModel) {
        ALog.i("MyCourseTracker", "$event ${course.userLessonId}")
    }
}
