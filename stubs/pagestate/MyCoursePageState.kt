// Stand-in for the my-courses page state (package pagestate): the page's status and the rows it shows.
package pagestate

import com.bytedance.edu.tab.lesson.mycourse.model.MyCoursePageStatus

data class MyCoursePageState(
    val status: MyCoursePageStatus = MyCoursePageStatus.LOADING,
    val items: List<Any> = emptyList()
)
