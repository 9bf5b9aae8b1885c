package com.bytedance.edu.tab.lesson.mycourse

import com.bytedance.edu.tab.lesson.mycourse.model.MyCourseDomainModel

/**
 * One-shot events of the my-courses page. The page handles the ones it knows and leaves the rest.
 */
abstract class MyCourseEvent {
    /** The page hands the message on to the schema router. */
    open class ShowToast(val message: String) : MyCourseEvent()

    /** A course's lesson schema to open; the page opens it as it opens a ShowToast message. */
    class OpenSchema(schema: String) : ShowToast(schema)

    class CourseGenerateFailed(val course: MyCourseDomainModel) : MyCourseEvent()

    class Generating(val course: MyCourseDomainModel) : MyCourseEvent()

    object NetworkError : MyCourseEvent()
    object RequestFailed : MyCourseEvent()
    object UgcLimitReached : MyCourseEvent()
    object DeleteFailed : MyCourseEvent()
    object DeleteSuccess : MyCourseEvent()
    object CourseNotFound : MyCourseEvent()
    object ScrollToTop : MyCourseEvent()
    object RetryCourse : MyCourseEvent()
    object RetryLimitReached : MyCourseEvent()
    object ServiceBusy : MyCourseEvent()
    object GenericError : MyCourseEvent()
    object ErrorWithCode : MyCourseEvent()
}
