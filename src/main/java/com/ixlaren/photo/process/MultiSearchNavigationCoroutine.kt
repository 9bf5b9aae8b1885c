/*
 * Opens the page-search result screen through the router for a multi-photo search. It passes the
 * detection id from PhotoCropData and the caller's extra schema params.
 */
package com.ixlaren.photo.process

import android.content.Context
import com.bytedance.edu.tutor.roma.PageSearchActivitySchemaModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.ixlaren.photo.crop.PhotoCropData
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.CoroutineScope

/** Opens the page-search result for the joined photos of a multi-photo search (run on the main thread). */
class MultiSearchNavigationCoroutine(
    private val viewModel: PhotoSearchViewModel,
    private val context: Context,
    private val schemaExtraParams: MutableMap<String, String>,
    private val isFromTab: String
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope is not used; the block only logs and routes.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        ALog.d("SearchPayload", "multiSearchSubmit open result, mode=${viewModel.searchMode} is_from_tab=$isFromTab")
        // A missing detection id is sent as an empty string; the result opens as a conversation
        // page.
        SchemeRouter.openRoma(
            PageSearchActivitySchemaModel(
                detectionId = PhotoCropData.detectionId ?: "",
                enterType = PageSearchActivitySchemaModel.EnterType.PhotoSearch,
                resultPageType = PageSearchActivitySchemaModel.ResultPageType.Conversation,
                schemaExtraParams = schemaExtraParams
            ),
            context
        )
    }
}
