// Stand-in for the my-courses repository (package repository): reads, refreshes, deletes and retries the user's lesson records on the app's server through the RPC layer.
package repository

import com.bytedance.edu.tab.lesson.mycourse.model.MyCourseDomainModel
import com.bytedance.edu.tab.lesson.mycourse.model.MyCourseGroup
import com.bytedance.edu.tab.lesson.mycourse.model.MyCoursePageData
import com.bytedance.edu.tab.lesson.mycourse.model.MyCourseStudyState
import com.bytedance.edu.tab.lesson.mycourse.repo.RetryCourseStatusException
import com.bytedance.rpc.RpcService
import com.bytedance.rpc.annotation.f
import com.bytedance.rpc.annotation.h
import com.bytedance.rpc.annotation.j
import com.bytedance.rpc.serialize.SerializeType
import hippo.api.ai_tutor.live_tutor.kotlin.AiLessonStudyStatus
import hippo.api.ai_tutor.live_tutor.kotlin.AiLessonUgcRecordStatus
import hippo.api.ai_tutor.live_tutor.kotlin.AiLessonUserRecord
import hippo.api.ai_tutor.live_tutor.kotlin.BatchGetAiLessonUserRecordRequest
import hippo.api.ai_tutor.live_tutor.kotlin.BatchGetAiLessonUserRecordResponse
import hippo.api.ai_tutor.live_tutor.kotlin.DeleteAiLessonUserRecordRequest
import hippo.api.ai_tutor.live_tutor.kotlin.DeleteAiLessonUserRecordResponse
import hippo.api.ai_tutor.live_tutor.kotlin.ListAiLessonUserRecordRequest
import hippo.api.ai_tutor.live_tutor.kotlin.ListAiLessonUserRecordResponse
import hippo.api.ai_tutor.live_tutor.kotlin.RetryAiLessonUgcRecordRequest
import hippo.api.ai_tutor.live_tutor.kotlin.RetryAiLessonUgcRecordResponse
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Turns the user's AI lesson records into page data, refreshed records, deletes and retries, each
 * wrapped in a Result, through a proxy that RpcService makes for the private API interface. A
 * non-zero status code becomes a failure: for most calls it carries the status message, and for a
 * retry it is a RetryCourseStatusException with the code. Each record maps to a domain model whose
 * state comes from the generation status first and the study status second. A page groups
 * neighbouring records by their yyyy-MM-dd date label.
 */
interface MyCourseRepository {
    suspend fun fetchPage(cursor: String? = null): Result<MyCoursePageData>

    suspend fun refreshCourses(userLessonIds: List<Long>): Result<List<MyCourseDomainModel>>

    suspend fun deleteCourse(userLessonId: Long): Result<Unit>

    suspend fun retryCourse(userLessonId: Long): Result<Unit>
}

class MyCourseRepositoryImpl : MyCourseRepository {
    private interface AiLessonRecordApi {
        @f(a = "\$POST /hippo/ai_tutor/v1/ai_lesson/list_user_record")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun list(request: ListAiLessonUserRecordRequest): ListAiLessonUserRecordResponse

        @f(a = "\$POST /hippo/ai_tutor/v1/ai_lesson/batch_get_user_record")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun batchGet(request: BatchGetAiLessonUserRecordRequest): BatchGetAiLessonUserRecordResponse

        @f(a = "\$POST /hippo/ai_tutor/v1/ai_lesson/delete_user_record")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun delete(request: DeleteAiLessonUserRecordRequest): DeleteAiLessonUserRecordResponse

        @f(a = "\$POST /hippo/ai_tutor/v1/ai_lesson/retry_ugc_record")
        @h(a = true)
        @j(a = SerializeType.JSON)
        suspend fun retry(request: RetryAiLessonUgcRecordRequest): RetryAiLessonUgcRecordResponse
    }

    private fun api() = RpcService.getProxy(AiLessonRecordApi::class.java)

    override suspend fun fetchPage(cursor: String?): Result<MyCoursePageData> = runCatching {
        val response = api().list(ListAiLessonUserRecordRequest(cursor = cursor, count = PAGE_SIZE))
        check(response.statusInfo.statusCode == 0) { response.statusInfo.statusMsg }
        // Records come newest first; neighbours with one date label form one group.
        val courses = response.recordList.orEmpty().map { it.toDomain() }
        val groups = mutableListOf<MyCourseGroup>()
        courses.forEach { course ->
            val last = groups.lastOrNull()
            if (last != null && last.label == course.dateLabel) {
                groups[groups.size - 1] = last.copy(courses = last.courses + course)
            } else {
                groups.add(MyCourseGroup(course.dateLabel, listOf(course)))
            }
        }
        MyCoursePageData(groups, response.hasMore == true, response.nextCursor)
    }

    override suspend fun refreshCourses(userLessonIds: List<Long>): Result<List<MyCourseDomainModel>> = runCatching {
        val response = api().batchGet(BatchGetAiLessonUserRecordRequest(userLessonIds.toMutableList()))
        check(response.statusInfo.statusCode == 0) { response.statusInfo.statusMsg }
        response.recordList.orEmpty().map { it.toDomain() }
    }

    override suspend fun deleteCourse(userLessonId: Long): Result<Unit> = runCatching {
        val response = api().delete(DeleteAiLessonUserRecordRequest(userLessonId))
        check(response.statusInfo.statusCode == 0) { response.statusInfo.statusMsg }
    }

    override suspend fun retryCourse(userLessonId: Long): Result<Unit> = runCatching {
        val response = api().retry(RetryAiLessonUgcRecordRequest(userLessonId))
        if (response.statusInfo.statusCode != 0) {
            throw RetryCourseStatusException(response.statusInfo.statusCode, response.statusInfo.statusMsg)
        }
    }

    private fun AiLessonUserRecord.toDomain(): MyCourseDomainModel {
        val state = when (ugcStatus) {
            AiLessonUgcRecordStatus.Generating -> MyCourseStudyState.GENERATING
            AiLessonUgcRecordStatus.Failed -> MyCourseStudyState.FAILED
            else -> when (studyProgress?.studyStatus) {
                AiLessonStudyStatus.Studying -> MyCourseStudyState.LEARNING
                AiLessonStudyStatus.Finished -> MyCourseStudyState.FINISHED
                else -> MyCourseStudyState.NOT_STARTED
            }
        }
        val progress = if (state == MyCourseStudyState.GENERATING || state == MyCourseStudyState.FAILED) {
            ugcProgressPercent ?: 0
        } else {
            studyProgress?.progressPercent ?: 0
        }
        return MyCourseDomainModel(
            lessonId = lessonId ?: 0L,
            userLessonId = userLessonId,
            title = title.orEmpty(),
            subtitle = subTitle.orEmpty(),
            progressPercent = progress,
            state = state,
            canRetry = canRetry == true,
            lessonSource = lessonSource?.name,
            errorCode = errorCode,
            dateLabel = updateTime?.let { DATE_FORMAT.format(Date(it)) }.orEmpty(),
            coverUrl = cover?.imageUrl,
            lessonSchema = lessonSchema,
        )
    }

    private companion object {
        const val PAGE_SIZE = 20
        val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    }
}
