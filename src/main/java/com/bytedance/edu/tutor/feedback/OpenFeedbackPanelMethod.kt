/*
 * Bridges a web-side request to open a feedback panel into native Android dialogs, then sends the
 * user's choices to the matching backend service. openPanel reads the numeric feedbackType and
 * dispatches to one of several open* helpers. Each helper gets any remote config on
 * Dispatchers.IO, switches to the main thread to show a FeedbackPanelDialog or
 * CommonFeedbackDialog, and then submits through submit or submitGuideQaFeedback. The
 * CommonFeedbackDialog flows suspend on a CancellableContinuation that is resumed when the dialog
 * is dismissed. The mutable fields subjectId and feedbackPending are shared by all calls on the
 * same instance.
 */
package com.bytedance.edu.tutor.feedback

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.util.SparseBooleanArray
import androidx.fragment.app.FragmentActivity
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.UserState
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.feedback.model.FeedbackCardType
import com.bytedance.edu.tutor.feedback.model.FeedbackCardTypeAdapter
import com.bytedance.edu.tutor.feedback.model.FeedbackConfParams
import com.bytedance.edu.tutor.feedback.model.FeedbackDataV2
import com.bytedance.edu.tutor.framework.base.vm.ViewModelUtil
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.gson.GsonFactory
import com.bytedance.edu.tutor.json.build
import com.bytedance.edu.tutor.json.putAll
import com.bytedance.edu.tutor.lifecycle.activityLifecycleScope
import com.bytedance.edu.tutor.log.ALogHelper
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.xbridge.idl.event.FeedBackPanelCloseEvent
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsOpenFeedbackPanelMethodIDL
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsOpenFeedbackPanelMethodIDL.OpenFeedbackPanelParamModel
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsOpenFeedbackPanelMethodIDL.OpenFeedbackPanelResultModel
import com.bytedance.edu.tutor.xbridge.idl.util.onFailureWithLog
import com.bytedance.edu.tutor.xbridge.idl.util.onSuccessWith
import com.bytedance.foundation.common.json.ext.CollectionJsonUtil
import com.bytedance.news.common.service.manager.ServiceManager
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.rpc.model.kotlin.CreateQuestionSearchFeedbackRequest
import com.bytedance.rpc.model.kotlin.FeedbackType
import com.bytedance.rpc.model.kotlin.GetQuestionSearchFeedbackConfRequest
import com.bytedance.rpc.model.kotlin.LabelKind
import com.bytedance.rpc.model.kotlin.QuestionSearchFeedback
import com.bytedance.rpc.model.kotlin.ResourceType
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import com.edu.k12.hippo.model.kotlin.Grade
import com.edu.k12.hippo.model.kotlin.Subject
import com.edu.tutor.guix.style.UiUtils
import com.edu.tutor.guix.toast.ToastManager
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.ss.android.agilelogger.ALog
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.ai_tutor.api.kotlin.FeedbackDetail
import hippo.ai_tutor.api.kotlin.SubmitConversationFeedbackReq
import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.biz.kotlin.BizScenes
import hippo.api.ai_tutor.biz.kotlin.GuideQaParams
import hippo.api.ai_tutor.conversation.kotlin.EvaluateLabel
import hippo.api.ai_tutor.conversation.kotlin.FeedbackConf
import hippo.api.ai_tutor.conversation.kotlin.FeedbackNode
import hippo.api.turing.user_api.kotlin.rpc.UserApiService
import hippo.api.turing.user_frame.kotlin.CreateFeedbackRequest
import hippo.api.turing.writing.kotlin.GetWritingConfRequest
import hippo.turing.art_api.rpc.ArtApiService
import hippo.turing.question_search.api.QuestionSearchApiService
import kotlin.coroutines.resume
import kotlin.math.max
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Bridge method that opens a feedback panel. Its fields hold per-instance state that openPanel
 * writes and that later coroutines read.
 */
class OpenFeedbackPanelMethod : AbsOpenFeedbackPanelMethodIDL() {

    /**
     * Dialog titles that openGuideNodeFeedback chooses from by node id: 1 gives likeLabel, 2 gives
     * dislikeLabel, and any other id gives neutralLabel.
     */
    val likeLabel = "喜欢"
    val dislikeLabel = "不喜欢"
    val neutralLabel = "一般"
    var feedbackPending: Boolean = false
    var feedbackSubmitted: Boolean = false
    /**
     * Set by openPanel on every call, defaulting to 1. The lighting-writer helpers read it later,
     * inside their coroutines, to pick the Subject for the writing-config request.
     */
    var subjectId: Int = 1

    /**
     * Entry point for the bridge call. It hands all three arguments straight to openPanel.
     */
    override fun handle(
        context: BridgeContext,
        params: OpenFeedbackPanelParamModel,
        callback: CompletionBlock<OpenFeedbackPanelResultModel>
    ) {
        openPanel(context, params, callback)
    }

    /**
     * Picks the flow from params.feedbackType and starts it. The guided-QA branch may return early
     * after answering the callback itself; every other path ends by replying with a result whose
     * errCode is 0.
     */
    fun openPanel(
        context: BridgeContext,
        params: OpenFeedbackPanelParamModel,
        callback: CompletionBlock<OpenFeedbackPanelResultModel>
    ) {
        // Only type 5 maps to Solution_PPT. Every other value, including 4 and 13, maps to
        // OralCorrectionDetail. Only branches 13, 4 and 5 use this value.
        val feedbackType = if (params.feedbackType == 5) {
            FeedbackType.Solution_PPT
        } else {
            FeedbackType.OralCorrectionDetail
        }
        val orientation = params.orientation
        val resourceId = params.resourceId ?: ""
        val searchId = params.searchId
        val resourceType = params.resourceType
        val type = params.firstLabel
        val traceParams = params.traceParams
        // A null subject falls back to 1. This field must be set before dispatching, because the
        // lighting-writer branches read subjectId later.
        subjectId = params.subject?.toInt() ?: 1

        when {
            params.feedbackType == 13 -> {
                openOralCorrectionFeedback(feedbackType,
                    context,
                    traceParams,
                    resourceId,
                    searchId,
                    resourceType)
            }

            //常规答案反馈
            params.feedbackType == 5 || params.feedbackType == 4 -> {
                // Type 5 opens the PPT solution panel and type 4 opens the oral-correction panel.
                // The feedbackType computed above makes the difference.
                openExplanationOrOralFeedbackPanel(feedbackType,
                    context,
                    traceParams,
                    resourceId,
                    searchId,
                    resourceType,
                    orientation)
            }
            //国语批阅答案反馈
            params.feedbackType == 6 -> {
                openSubjectFeedback(context, resourceId, Subject.Chinese)
            }
            //英语批阅答案反馈
            params.feedbackType == 9 -> {
                openSubjectFeedback(context, resourceId, Subject.English)
            }
            //光影写作文章反馈入口
            params.feedbackType == 8 -> {
                openLightingWriterArticleFeedBack(context, resourceId)
            }
            //光影写对话反馈入口
            params.feedbackType == 7 -> {
                // When firstLabel is present, its integer value becomes the guide node id, so
                // firstLabel 2 opens a panel titled with dislikeLabel. Without firstLabel, the
                // writing-conversation panel opens instead.
                if (type != null) {
                    openGuideNodeFeedback(context, resourceId, type.toInt())
                } else {
                    openLightingWriterConversationFeedBack(context, resourceId)
                }
            }
            params.feedbackType == 3 -> {
                // Needs a host activity. When ownerActivity is null, nothing is shown but the
                // success reply below is still sent.
                context.ownerActivity?.let { activity ->
                    openCommonFeedbackPanel(activity, params, "你的反馈会让我们变的更好")
                }
            }

            params.feedbackType == 10 || params.feedbackType == 11 || params.feedbackType == 12 -> {
                // A true result means showGuideQaFeedbackDialog has already answered the callback,
                // so returning here avoids sending the generic success reply a second time.
                val gotEnabled = guideQaFeedBack(context, params, callback)
                if (gotEnabled) {
                    return
                }
            }

            else -> {
                // Fallback for unsupported types. It logs an error when the AppInfoService lookup
                // fails.
                val appInfoService = ServiceManager.getService(AppInfoService::class.java)
                if (appInfoService == null) {
                    val message = "Fail to get service: " + AppInfoService::class.java.name
                    Logger2.e("ServiceManagerWrapper", message)
                    com.bytedance.crash.f_2.a(message)
                }
                // The developer toast appears only on debuggable or local builds, so release users
                // see nothing for unsupported types.
                if (appInfoService != null && (appInfoService.isApkDebuggable() || appInfoService.isLocal())) {
                    ToastManager.show("Local: Orz!! JSB 未支持 [type=${params.feedbackType}] 的 Feedback Panel.")
                }
            }
        }
        // The reply carries only errCode 0. No user choice from the dialogs is reported back
        // through it.
        val result = com.bytedance.sdk.xbridge.cn.registry.core.c.c_2.a(OpenFeedbackPanelResultModel::class)
        result.errCode = 0
        callback.onSuccess(result)
    }

    /**
     * Gets the feedback config for the given type and shows a label panel built from it.
     * Submitting the panel calls submit with the chosen labels.
     */
    private fun openExplanationOrOralFeedbackPanel(
        feedbackType: FeedbackType,
        context: BridgeContext,
        traceParams: Map<String, Any>?,
        resourceId: String,
        searchId: String?,
        resourceType: Number?,
        orientation: String?
    ) {
        // The config request runs on IO. The dialog is built only after the switch to Main, and
        // nothing is shown if the activity is gone by then.
        CoroutineScope(Dispatchers.IO).safeLaunch {
            val conf = getFeedConfig(feedbackType)
            val hintText: String
            val labels: List<EvaluateLabel>?
            if (feedbackType == FeedbackType.Solution_PPT) {
                // The PPT panel lists every configured label without filtering.
                labels = conf?.evaluateLabels
                hintText = " 输入其他问题反馈"
            } else {
                // For oral correction, the panel lists only the follow-up options of the last
                // label whose id is 3. For example, if label 3 has nextOptEvaluateLabelIds [5, 6],
                // the panel shows labels 5 and 6. If there is no label 3, the list is empty.
                val secondLevelLabel =
                    conf?.evaluateLabels?.lastOrNull { it.evaluateLabelId == 3 }
                labels =
                    conf?.evaluateLabels?.filter { secondLevelLabel?.nextOptEvaluateLabelIds?.contains(it.evaluateLabelId) == true }
                hintText = " 请留下你的问题或建议，我们尽快处理"
            }
            withContext(Dispatchers.Main) {
                val activity = context.ownerActivity ?: return@withContext
                val dialog = FeedbackPanelDialog.Builder()
                    .setTitle("问题反馈")
                    .setHintText(hintText)
                    .setTreeItems(listOf(TreeItemEntity("问题反馈",
                        labels.orEmpty().map { CommonLabel(it.evaluateLabelId, it.evaluateLabelDesc) })))
                    .setTraceParams(traceParams.orEmpty())
                    .setContext(activity)
                    .build()
                // Each submission starts its own IO coroutine. It passes the selected labels both
                // as ids and as the original label objects, and passes resourceId in the queryId
                // slot.
                dialog.onSubmit = { selected, content ->
                    CoroutineScope(Dispatchers.IO).safeLaunch {
                        submit(
                            selected.map { it.evaluateLabelId },
                            content,
                            feedbackType,
                            conf,
                            resourceId,
                            searchId,
                            resourceType,
                            selected
                        )
                    }
                }
                // Only the exact string "landscape" selects the landscape layout. Null or any
                // other value shows the portrait dialog.
                if (orientation == "landscape") {
                    dialog.showLandscapeDialog()
                } else {
                    dialog.showPortraitDialog()
                }
            }
        }
    }

    /**
     * Asks the question-search service for the config of one feedback type and picks that type's
     * entry from the returned map. Any exception is logged and turned into null, so callers must
     * handle a null config. The request is synchronous, so callers run it on IO.
     */
    suspend fun getFeedConfig(feedbackType: FeedbackType): FeedbackConf? {
        return runCatching {
            QuestionSearchApiService.getQuestionSearchFeedbackConfSync(GetQuestionSearchFeedbackConfRequest(listOf(feedbackType)))
                .feedbackConfig[feedbackType]
        }.onFailure { ALog.e("OpenFeedbackPanelMethod", it.message) }.getOrNull()
    }

    /**
     * Shows a plain text feedback dialog with no labels and waits for it to close. Only a submit
     * close sends the text, with no label ids and no config.
     */
    private fun openOralCorrectionFeedback(
        feedbackType: FeedbackType,
        context: BridgeContext,
        traceParams: Map<String, Any>?,
        resourceId: String,
        searchId: String?,
        resourceType: Number?
    ) {
        CoroutineScope(Dispatchers.IO).safeLaunch {
            val activity = context.ownerActivity ?: return@safeLaunch
            // Suspends on Main until the dialog is dismissed. The third element of the triple, the
            // selected labels, is ignored because this dialog shows no labels.
            val (closeType, content, _) = withContext(Dispatchers.Main) {
                suspendCancellableCoroutine<Triple<FeedBackPanelCloseEvent.closeType, String, List<EvaluateLabel>>> { continuation ->
                    showCommonFeedbackDialog(continuation, activity, traceParams.orEmpty(), resourceId, "问题反馈") { }
                }
            }
            if (closeType == FeedBackPanelCloseEvent.closeType.submit) {
                submit(emptyList(), content, feedbackType, null, resourceId, searchId, resourceType)
            }
        }
    }

    /**
     * Gson model for the "labels_v2" object of the guided-QA config. It holds a node tree rooted
     * at rootFeedbackNodeId, a flat list of labels that nodes refer to by id, and a card type that
     * is decoded through FeedbackCardTypeAdapter.
     */
    data class LabelsV2(
        @SerializedName("root_feedback_node_id")
        var rootFeedbackNodeId: Int,
        @SerializedName("feedback_card_type")
        @JsonAdapter(FeedbackCardTypeAdapter::class)
        var feedbackCardType: FeedbackCardType,
        @SerializedName("evaluate_labels")
        var evaluateLabels: List<EvaluateLabel>,
        @SerializedName("feedback_nodes")
        var feedbackNodes: List<FeedbackNode>?
    )

    /**
     * Sends an "item_show" event with item_id merged with the caller's trace params. It is used as
     * the dialog's on-show listener, so the event fires when the dialog is actually displayed.
     */
    private fun trackFeedbackShow(
        traceParams: Map<String, Any?>,
        context: Context,
        itemId: String,
        dialogInterface: DialogInterface
    ) {
        TutorEventTracker.trackEvent(
            "item_show",
            build { "item_id" to itemId }.putAll(traceParams),
            context = context
        )
    }

    /**
     * Handles types 10, 11 and 12. It parses the JSON string in params.feedbackConf and shows
     * either a star-rating dialog, for card type FinishStar, or a multi-select label panel. It
     * returns true only from the star path, which then owns the callback reply.
     * params.feedbackConf must parse as a JSON object, or the JSONObject constructor throws.
     */
    private fun guideQaFeedBack(
        context: BridgeContext,
        params: OpenFeedbackPanelParamModel,
        callback: CompletionBlock<OpenFeedbackPanelResultModel>
    ): Boolean {
        val firstLabel = params.firstLabel?.toInt() ?: 0
        val feedbackConf = params.feedbackConf ?: ""
        val json = JSONObject(feedbackConf)

        // Maps the bridge type to the conversation FeedbackType: 10 to GuideFinish, 11 to
        // GuideExit, 12 to GuidePermanent. openPanel routes only these three values here.
        val feedType = when (params.feedbackType) {
            10 -> {
                hippo.api.ai_tutor.conversation.kotlin.FeedbackType.GuideFinish
            }

            11 -> {
                hippo.api.ai_tutor.conversation.kotlin.FeedbackType.GuideExit
            }

            12 -> {
                hippo.api.ai_tutor.conversation.kotlin.FeedbackType.GuidePermanent
            }

            else -> null
        }
        Logger2.d("OpenFeedbackPanelMethod", "openGuideQaFeedBack params.feedbackConf=${params.feedbackConf} firstLabel=$firstLabel")

        val labelsArray = json.optJSONArray("labels")
        val labels = mutableListOf<CommonLabel>()
        labelsArray?.let { array ->
            for (i in 0 until array.length()) {
                val jsonObject = array.optJSONObject(i) ?: continue
                val id = jsonObject.optInt("id")
                val desc = jsonObject.optString("desc")
                labels.add(CommonLabel(id, desc))
            }
        }

        // These ids are read as strings and parsed, so a JSON number such as 123 and the string
        // "123" both give 123L. A missing or non-numeric value gives 0L.
        val conversationId = json.optString("conversation_id").toLongOrNull() ?: 0L
        val messageId = json.optString("message_id").toLongOrNull() ?: 0L
        val queryId = json.optString("query_id") ?: "0"
        val searchId = json.optString("search_id").toLongOrNull() ?: 0L
        val resId = json.optString("res_id").toLongOrNull() ?: 0L
        val itemId = json.optString("item_id").toLongOrNull() ?: 0L
        val department = json.optInt("department")
        val subject = json.optInt("subject")
        // The two nested objects are decoded with Gson. The nullable casts let either one be
        // absent.
        val labelsV2 = GsonFactory.fromJson(json.optJSONObject("labels_v2"), LabelsV2::class.java) as LabelsV2?
        val selectedLabelsV2 = GsonFactory.fromJson(json.optJSONObject("data_v2"), FeedbackDataV2::class.java) as FeedbackDataV2?
        val rootFeedbackNode =
            labelsV2?.feedbackNodes?.firstOrNull { it.feedbackNodeId == labelsV2.rootFeedbackNodeId }
        // Resolves the root node's child ids to nodes and silently drops ids that match no node.
        // For example, a root with feedbackNodeIds [2, 3] where only node 2 exists yields a single
        // child.
        val children = rootFeedbackNode?.feedbackNodeIds?.mapNotNull {
            labelsV2?.feedbackNodes?.firstOrNull { feedbackNode -> feedbackNode.feedbackNodeId == it }
        }
        val list = mutableListOf<TreeItemEntity>()
        children?.forEach { feedbackNode ->
            val title = feedbackNode.title
            // Each child's label ids are resolved against the flat evaluateLabels list, keeping
            // exclusiveOptionGroup. If node 2 has ids [10, 11], it becomes a tree item with its
            // title and labels 10 and 11.
            val labels =
                feedbackNode.evaluateLabelIds?.mapNotNull { labelId ->
                    labelsV2?.evaluateLabels?.firstOrNull { it.evaluateLabelId == labelId }
                        ?.let { CommonLabel(it.evaluateLabelId, it.evaluateLabelDesc, exclusiveOptionGroup = it.exclusiveOptionGroup) }
                } ?: emptyList()
            list.add(TreeItemEntity(title, labels))
        }
        val dialogTitle = rootFeedbackNode?.title ?: "你的反馈会让我们变得更好"
        // The FinishStar card type bypasses the tree panel. Its boolean result goes straight back
        // to openPanel.
        if (labelsV2?.feedbackCardType == FeedbackCardType.FinishStar) {
            return showGuideQaFeedbackDialog(
                context,
                callback,
                dialogTitle,
                FeedbackConfParams(
                    feedType,
                    firstLabel,
                    conversationId,
                    messageId,
                    searchId,
                    queryId,
                    resId,
                    itemId,
                    department,
                    subject,
                    params.traceParams
                ),
                rootFeedbackNode,
                labelsV2,
                selectedLabelsV2
            )
        }
        // The tree panel needs a FragmentActivity for its lifecycle scope. With any other host,
        // nothing is shown and false is returned.
        val activity = context.ownerActivity as? FragmentActivity
        if (activity != null) {
            activity.activityLifecycleScope.safeLaunch {
                feedbackPending = false

                val builder = FeedbackPanelDialog.Builder()
                    .setTitle(dialogTitle)
                    .setHintText("输入其他反馈")
                // The description input opens expanded when firstLabel is 1 or 2, or when the user
                // is exiting the guide halfway.
                if (firstLabel == 1 || firstLabel == 2 ||
                    feedType == hippo.api.ai_tutor.conversation.kotlin.FeedbackType.GuideExit
                ) {
                    builder.setAutoExpandDesc(true)
                }
                // Multi-select with at most 3 labels. The tracking item_type is derived from the
                // bridge type, and an unknown type gives an empty string.
                val dialog = builder
                    .setMultiSelect(true)
                    .setTreeItems(list)
                    .setMaxSelect(3)
                    .setTraceParams(
                        mapOf(
                            "page_name" to "guided_explanation_detail",
                            "item_type" to when (params.feedbackType) {
                                10 -> "feedback_popup_final"
                                11 -> "feedback_popup_halfway"
                                12 -> "feedback_popup_permanent"
                                else -> ""
                            },
                            "query_id" to queryId,
                            "search_id" to searchId.toString(),
                            "item_id" to itemId.toString(),
                            "photo_search_result_id" to resId.toString(),
                            "photo_search_subject" to subject.toString(),
                            "department" to department.toString()
                        )
                    )
                    .setContext(activity)
                    .setOnDismiss { feedbackPending = false }
                    .build()
                // Each submit runs on a fresh IO scope. The FeedbackConfParams here are built from
                // the same parsed values that the star path uses.
                dialog.onSubmit = { selected, content ->
                    CoroutineScope(Dispatchers.IO).safeLaunch {
                        submitGuideQaFeedback(
                            FeedbackConfParams(
                                feedType,
                                firstLabel,
                                conversationId,
                                messageId,
                                searchId,
                                queryId,
                                resId,
                                itemId,
                                department,
                                subject,
                                params.traceParams
                            ),
                            selected,
                            content
                        )
                    }
                }
                dialog.show()
            }
        }
        // Returning false lets openPanel send its generic success reply after the panel is
        // launched.
        return false
    }

    /**
     * A label is shown in the star dialog only if it has a score to sort by and a non-empty
     * description.
     */
    private fun isValidLabel(label: EvaluateLabel): Boolean {
        return label.evaluateLabelScore != null && label.evaluateLabelDesc?.isNotEmpty() == true

    }

    /**
     * Shows the star-rating dialog for guided QA and answers the callback itself. It replies with
     * success once the dialog is launched, or with failure -3 when no usable labels exist. It
     * returns false only when there is no host activity.
     */
    private fun showGuideQaFeedbackDialog(
        context: BridgeContext,
        callback: CompletionBlock<OpenFeedbackPanelResultModel>,
        dialogTitle: String,
        params: FeedbackConfParams,
        rootFeedbackNode: FeedbackNode?,
        labelsV2: LabelsV2?,
        selectedLabelsV2: FeedbackDataV2?
    ): Boolean {
        val activity = context.ownerActivity
        var shown = true
        if (activity != null) {
            val evaluateLabelIds = rootFeedbackNode?.evaluateLabelIds
            // Labels are taken only when the root node lists label ids and labelsV2 is present.
            // The list keeps valid labels named by the root and sorts them by ascending score, so
            // star positions follow score order.
            val labels = if (!evaluateLabelIds.isNullOrEmpty() && labelsV2 != null) {
                labelsV2.evaluateLabels?.filter { isValidLabel(it) && evaluateLabelIds.contains(it.evaluateLabelId) }
                    ?.sortedBy { it.evaluateLabelScore }
            } else {
                null
            } ?: emptyList()
            // An empty list fails with code -3. shown stays true, so openPanel does not reply a
            // second time.
            if (labels.isEmpty()) {
                callback.onFailureWithLog(name, -3, "Empty evaluate labels")
            } else {
                // index of the last label that was already selected, -1 when none
                var initialIndex = -1
                // Marks the highest-index label that was previously selected. For example, sorted
                // labels with ids [7, 3, 9] and saved selections {3: true, 9: false} give
                // initialIndex 1. With both 3 and 9 true, initialIndex is 2.
                selectedLabelsV2?.labels?.let { selectedLabels ->
                    val selectedSparse =
                        SparseBooleanArray().apply {
                            selectedLabels.forEach { label ->
                                put(label.evaluateLabelId, label.selected)
                            }
                        }
                    labels.forEachIndexed { index, label ->
                        if (selectedSparse.get(label.evaluateLabelId, false)) {
                            initialIndex = max(index, initialIndex)
                        }
                    }
                }
                // The dialog runs in the activity's lifecycle scope and suspends until dismissed.
                // The callback reply below does not wait for it.
                activity.activityLifecycleScope.safeLaunch {
                    val (closeType, content, selected) =
                        suspendCancellableCoroutine<Triple<FeedBackPanelCloseEvent.closeType, String, List<EvaluateLabel>>> { continuation ->
                            showCommonFeedbackDialog(
                                continuation,
                                activity,
                                params.traceParams.orEmpty(),
                                params.queryId,
                                dialogTitle
                            ) { starItem ->
                                starItem.evaluateLabels = labels
                                starItem.selectedIndex = initialIndex
                            }
                        }
                    // Only a submit close sends feedback. The labels sent are the sorted star
                    // labels whose ids appear among the user's selection.
                    if (closeType == FeedBackPanelCloseEvent.closeType.submit) {
                        submitGuideQaFeedback(
                            params,
                            labels.filter { label -> selected.any { it.evaluateLabelId == label.evaluateLabelId } },
                            content
                        )
                    }
                }

                onSuccessWith(callback, OpenFeedbackPanelResultModel::class.java) { errCode = 0 }
            }
        } else {
            // With no activity there is nowhere to show the dialog, so the method fails with code
            // 0 and returns false.
            callback.onFailureWithLog(name, 0, "No host to show feedback")
            shown = false
        }
        return shown
    }

    /**
     * Builds and shows a CommonFeedbackDialog and links it to a suspended caller. The dismiss
     * callback resumes the continuation once with (cancel or submit, text, selected labels), and
     * cancelling the coroutine dismisses the dialog. updateItem lets callers fill in the star item
     * before the dialog is built.
     */
    fun showCommonFeedbackDialog(
        continuation: CancellableContinuation<Triple<FeedBackPanelCloseEvent.closeType, String, List<EvaluateLabel>>>,
        context: Context,
        traceParams: Map<String, Any?>,
        itemId: String,
        title: String,
        updateItem: (starItem: StarItemEntity) -> Unit
    ) {
        // Submitting is allowed with a label and any text. Input is capped at 200 characters, and
        // a toast appears when the cap is reached.
        val builder = CommonFeedbackDialog.Builder(context)
            .setSubmitMode(SubmitMode.ALLOW_LABEL_WITH_ANY_TEXT)
            .setMaxLengthWithToast(200, "已达到字数上限")
        val starItem = StarItemEntity()
        // The caller's changes must be applied before setStarItem and build, so the dialog is
        // created with the configured labels, selected index or star context.
        updateItem(starItem)
        val dialog = builder
            .setStarItem(starItem)
            .setOnDismissCallback { closedWithoutSubmit, content, selected, _ ->
                val closeType = if (closedWithoutSubmit) FeedBackPanelCloseEvent.closeType.cancel else FeedBackPanelCloseEvent.closeType.submit
                // The isActive check keeps a dismiss that follows a cancellation from resuming a
                // continuation that has already finished.
                if (continuation.isActive) {
                    continuation.resume(Triple(closeType, content, selected))
                }
            }
            .setTitle(title)
            // default hint of the feedback input
            .setHintText(context.getString(2131886365))
            .setOnLabelClick { _, _, _ ->
                TutorEventTracker.trackEvent(
                    "item_click",
                    build { "item_id" to itemId }.putAll(traceParams),
                    context = context
                )
            }
            .build()
        dialog.setOnShowListener {
            trackFeedbackShow(traceParams, context, itemId, it)
        }
        dialog.show()
        // When the waiting coroutine is cancelled, the dialog is closed so it does not outlive its
        // caller.
        continuation.invokeOnCancellation { dialog.dismiss() }
    }

    /**
     * Sends guided-QA feedback to the conversation service. Only label ids and the text are sent;
     * a null text becomes an empty string.
     */
    suspend fun submitGuideQaFeedback(
        params: FeedbackConfParams,
        labels: List<EvaluateLabel>,
        feedbackContent: String?
    ) {
        val appInfoService = com.bytedance.news.common.service.manager.a.a_2.a(AppInfoService::class)
        // The aid string is parsed to Long, falling back to 0L when the service or a numeric value
        // is missing.
        val aid = appInfoService?.getAid()?.toLongOrNull() ?: 0L

        val req = SubmitConversationFeedbackReq(
            BizParams(
                aid,
                BizScenes.GuideQa.value.toLong(),
                guideQaParams = GuideQaParams(
                    params.searchId,
                    params.resId,
                    params.itemId,
                    params.department,
                    params.subject
                )
            ),
            params.conversationId,
            FeedbackDetail(
                labels.map { it.evaluateLabelId },
                emptyList(),
                feedbackContent.orEmpty()
            ),
            params.messageId,
            params.feedbackType
        )
        // The synchronous network call is forced onto IO, whatever dispatcher the caller is on.
        withContext(Dispatchers.IO) {
            BrisaBexApiService.submitConversationFeedbackSync(req)
        }
    }

    /**
     * Shows a label-less FeedbackPanelDialog with the given title and the caller's trace params,
     * in the activity's lifecycle scope.
     */
    private fun openCommonFeedbackPanel(activity: Activity, params: OpenFeedbackPanelParamModel, title: String) {
        activity.activityLifecycleScope.safeLaunch {
            val dialog = FeedbackPanelDialog.Builder()
                .setTitle(title)
                .setHintText("输入其他反馈")
                .setTraceParams(params.traceParams.orEmpty())
                .setContext(activity)
                .build()
            applyOrientation(dialog, params)
        }
    }

    /**
     * Uses the exact string "landscape" to choose the landscape layout. Null or any other value
     * gives portrait.
     */
    fun applyOrientation(dialog: FeedbackPanelDialog, params: OpenFeedbackPanelParamModel) {
        if (params.orientation == "landscape") {
            dialog.showLandscapeDialog()
        } else {
            dialog.showPortraitDialog()
        }
    }

    /**
     * Gets the writing config for the user's grade and for subjectId, then shows a star dialog
     * whose title gives the current subtask as a 1-based level. The dialog's result is awaited but
     * not used afterwards.
     */
    private fun openLightingWriterConversationFeedBack(context: BridgeContext, feedBackId: String) {
        CoroutineScope(Dispatchers.IO).safeLaunch {
            val accountService = com.bytedance.news.common.service.manager.a.a_2.a(AccountService::class)
            // The grade is read from the account as an integer string. A missing account or a
            // non-numeric grade uses 0.
            val userGrade = Grade.findByValue(accountService?.getGrade()?.toIntOrNull() ?: 0)
            val subject = Subject.findByValue(subjectId)

            val rsp = ArtApiService.getWritingConfSync(GetWritingConfRequest(userGrade, subject))

            feedbackPending = false

            withContext(Dispatchers.Main) {
                val activity = context.ownerActivity ?: return@withContext
                // Suspends on Main until the dialog closes. A currentSubtaskIdx of 0, or null,
                // gives level 1 in the title.
                suspendCancellableCoroutine<Triple<FeedBackPanelCloseEvent.closeType, String, List<EvaluateLabel>>> { continuation ->
                    showCommonFeedbackDialog(
                        continuation,
                        activity,
                        emptyMap(),
                        feedBackId,
                        "智能写作第${(rsp.currentSubtaskIdx ?: 0) + 1}关"
                    ) {
                        it.starContext = "写作目标：${rsp.currentSubtaskName}(写作关卡)"
                    }
                }
            }
        }
    }

    /**
     * Shows a plain feedback dialog whose title comes from nodeId: 1 gives likeLabel, 2 gives
     * dislikeLabel, and anything else gives neutralLabel. The close result is awaited and then
     * dropped.
     */
    private fun openGuideNodeFeedback(context: BridgeContext, feedBackId: String, nodeId: Int) {
        CoroutineScope(Dispatchers.IO).safeLaunch {
            withContext(Dispatchers.Main) {
                val activity = context.ownerActivity ?: return@withContext
                val title = when (nodeId) {
                    1 -> likeLabel
                    2 -> dislikeLabel
                    else -> neutralLabel
                }
                suspendCancellableCoroutine<Triple<FeedBackPanelCloseEvent.closeType, String, List<EvaluateLabel>>> { continuation ->
                    showCommonFeedbackDialog(continuation, activity, emptyMap(), feedBackId, title) { }
                }
            }
        }
    }

    /**
     * Same config lookup as the conversation variant, but it shows a fixed marking-feedback title
     * and star context. The close result is not used.
     */
    private fun openLightingWriterArticleFeedBack(context: BridgeContext, feedBackId: String) {
        CoroutineScope(Dispatchers.IO).safeLaunch {
            val accountService = com.bytedance.news.common.service.manager.a.a_2.a(AccountService::class)
            val userGrade = Grade.findByValue(accountService?.getGrade()?.toIntOrNull() ?: 0)
            val subject = Subject.findByValue(subjectId)

            val rsp = ArtApiService.getWritingConfSync(GetWritingConfRequest(userGrade, subject))

            feedbackPending = false

            withContext(Dispatchers.Main) {
                val activity = context.ownerActivity ?: return@withContext
                suspendCancellableCoroutine<Triple<FeedBackPanelCloseEvent.closeType, String, List<EvaluateLabel>>> { continuation ->
                    showCommonFeedbackDialog(continuation, activity, emptyMap(), feedBackId, "智能写作批阅") {
                        it.starContext = "批阅反馈"
                    }
                }
            }
        }
    }

    /**
     * Shows a plain feedback dialog that tags tracking events with the subject's name and uses
     * traceInfo as the item id. Nothing is submitted after it closes.
     */
    private fun openSubjectFeedback(context: BridgeContext, traceInfo: String, subject: Subject) {
        CoroutineScope(Dispatchers.IO).safeLaunch {
            withContext(Dispatchers.Main) {
                val activity = context.ownerActivity ?: return@withContext
                suspendCancellableCoroutine<Triple<FeedBackPanelCloseEvent.closeType, String, List<EvaluateLabel>>> { continuation ->
                    showCommonFeedbackDialog(
                        continuation,
                        activity,
                        mapOf("subject" to subject.name),
                        traceInfo,
                        "问题反馈"
                    ) { }
                }
            }
        }
    }

    /**
     * Sends feedback and returns the id the service assigns. Solution_PPT goes to the user API as
     * one formatted comment string and returns 0L; every other type goes to the question-search
     * service.
     */
    suspend fun submit(
        evaluateLabelIds: List<Int>,
        feedbackContent: String,
        type: FeedbackType,
        feedConfig: FeedbackConf? = null,
        queryId: String? = null,
        searchId: String? = null,
        resourceType: Number? = null,
        originLabels: List<EvaluateLabel>? = null
    ): Long {
        val account = com.bytedance.news.common.service.manager.a.a_2.a(AccountService::class)
        if (type == FeedbackType.Solution_PPT) {
            // The mode text depends on whether the account's status is PARENT. Any other status,
            // or no account, uses the other text.
            val user = if (account?.getUserStatus() == UserState.PARENT) "家长" else "学生"
            // The descriptions of the config labels whose ids were chosen are joined with ";". For
            // example, chosen descriptions A and B give "A;B". A null config gives an empty
            // string.
            val label = feedConfig?.evaluateLabels?.filter { evaluateLabelIds.contains(it.evaluateLabelId) }?.joinToString(";") {
                it.evaluateLabelDesc.orEmpty()
            }.orEmpty()
            UserApiService.createFeedbackSync(CreateFeedbackRequest().apply {
                bugComment = "学生名字:${account?.getUserName()}" + ";模式:${user};id:$queryId;反馈类型:${label};反馈描述:${feedbackContent}"
            })
            return 0L
        }

        val uid = account?.getUid() ?: 0L

        // Explicitly passed labels take priority. Otherwise the config's labels are filtered by
        // the chosen ids, and the result is null when there is no config either.
        val originalLabels = originLabels
            ?: feedConfig?.evaluateLabels?.filter { it.evaluateLabelId in evaluateLabelIds }?.toMutableList()
        // The feedback is always recorded with LabelKind.Unhelpful. A null searchId becomes 0L,
        // and a non-numeric one makes toLong throw.
        val resultId = QuestionSearchApiService.createQuestionSearchFeedbackSync(CreateQuestionSearchFeedbackRequest(type, QuestionSearchFeedback(LabelKind.Unhelpful, originalLabels, feedbackContent), uid, searchId?.toLong() ?: 0L, when (resourceType) {
            // The numeric resourceType is compared with each enum's value. Null or any unmatched
            // number maps to ResourceType.Unknown.
            ResourceType.OralCorrectionWrongQuestion.value -> ResourceType.OralCorrectionWrongQuestion
            ResourceType.Wiki.value -> ResourceType.Wiki
            ResourceType.Question.value -> ResourceType.Question
            ResourceType.SimilarQuestion.value -> ResourceType.SimilarQuestion
            else -> ResourceType.Unknown
        }, queryId.toString()))
        return resultId.feedbackId
    }

  /**
   * Runs the oral-correction feedback flow as one suspend call. It loads the shared feedback
   * config, shows a multi-select dialog built from it on Main, and reports clicks, text input,
   * submission and display to the event tracker. Submission goes through the panel's submit.
   */
  private class OralCorrectDialogLaunchCoroutine(
    private val trackInfo: Map<String, Any>?,
    private val bridgeContext: BridgeContext,
    private val panel: OpenFeedbackPanelMethod,
    private val feedbackType: FeedbackType,
    private val contentType: String,
    private val userId: String,
    private val sceneId: Number
  ) {

    //region: coroutine stuff

    suspend fun runSuspend() {

      // Must finish before getPaipiFeedbackModel is read below. If no model is available
      // afterwards, no dialog is shown.
      CommonFeedbackConfig.requestFeedbackConfig()

      withContext(Dispatchers.Main) {

        // Tracking values are turned into strings so they can be merged into each JSON event; a
        // value 3 becomes "3".
        val t = trackInfo?.mapValues { it.value.toString() }?.toMap()

        // show feedback dialog
        (bridgeContext.ownerActivity as? FragmentActivity)?.let { activity ->
          CommonFeedbackConfig.getPaipiFeedbackModel()?.let { data ->
            CommonFeedbackDialog.Builder(activity)
                .setLabelStyle(LabelStyle.LABEL_SAME_WIDTH)
                .setSubmitMode(SubmitMode.ALLOW_LABEL_OR_TEXT)
                .setSelectMode(LabelSelectMode.MULTI_NO_LIMIT)
                .setMaxLengthWithToast(200, "已达到字数上限")
                .setData(data)
                .setHintText("请留下你的问题或建议，我们尽快处理")
                .setOnDismiss { _, _, _ ->
                  FeedBackPanelCloseEvent(FeedBackPanelCloseEvent.closeType.submit.value).send()
                }
                .setOnLabelClick { _, evaluateLabel, selected ->
                  val clickLabel = if (selected.isIdSelected(evaluateLabel.evaluateLabelId)) {
                    "click_label"
                  } else {
                    "cancel_click_label"
                  }
                  // The event records whether the click left the label selected ("click_label") or
                  // deselected ("cancel_click_label"), together with the label's description.
                  JSONObject().also { json: JSONObject ->
                    t?.let {
                      json.putAll(t)
                    }
                    json.put("button_type", clickLabel)
                    json.put("feedback_label", evaluateLabel.evaluateLabelDesc)
                    json.put("feedback_type", "correction")
                    TutorEventTracker.trackEvent("click_button", json)
                  }
                }
                .setOnInputChanged {
                  JSONObject().also { json: JSONObject ->
                    t?.let {
                      json.putAll(t)
                    }
                    json.put("button_type", "input_content")
                    json.put("feedback_type", "correction")
                    json.put("feedback_content", it)
                    TutorEventTracker.trackEvent("click_button", json)
                  }
                }
                .setOnSubmit { content, selected, _ ->
                  ToastManager.show(UiUtils.getResString(R.string.feedback_submit_successfully))
                  ALogHelper.uploadLog("feedback")

                  // The network submit runs on its own IO scope, so the toast and tracking below
                  // do not wait for it.
                  ViewModelUtil.safeLaunch(CoroutineScope(Dispatchers.IO)) {
                    panel.submit(
                      evaluateLabelIds = selected.map { it.evaluateLabelId },
                      feedbackContent = content,
                      type = feedbackType,
                      originLabels = selected.toMutableList()
                    )
                  }

                  JSONObject().also { json: JSONObject ->
                    t?.let {
                      json.putAll(t)
                    }
                    json.put("button_type", "submit")
                    json.put("feedback_type", "correction")
                    json.put("feedback_content", content)
                    // The selected labels are sent to tracking as a JSON array of their
                    // descriptions.
                    json.put("feedback_label", CollectionJsonUtil.toJson(selected.map { it.evaluateLabelDesc }))
                    TutorEventTracker.trackEvent("click_button", json)
                  }
                }
                .build().let { dialog ->
                  dialog.show()
                }

            // The show event is sent only inside the activity and model checks, so it fires only
            // when a dialog was built.
            JSONObject().also { json: JSONObject ->
              t?.let {
                json.putAll(t)
              }
              json.put("feedback_type", "correction")
              json.put("item_type", "feedback_popup")
              TutorEventTracker.trackEvent("item_show", json)
            }
          }
        }

      }
    }

    //endregion
  }

  /**
   * Gets the writing config for the user's grade with the subject fixed to Chinese. It then runs
   * an OpenInsidePanelCoroutine on the main thread with that response, passing userId as labelId
   * and id as recordId.
   */
  private class LightingWriterFeedbackCoroutine(
    private val bridgeContext: BridgeContext,
    private val panel: OpenFeedbackPanelMethod,
    private val userId: Int,
    private val id: String
  ) {
    //region: coroutine stuff

    suspend fun runSuspend() {
      /**
       * get writing config
       */
      val accountService = getService(AccountService::class)
      // A missing account or a non-numeric grade gives grade value 0.
      val gradeId = accountService?.getGrade()?.toIntOrNull() ?: 0
      val getWritingConfRequest = GetWritingConfRequest(
        grade = Grade.findByValue(gradeId),
        subject = Subject.Chinese
      )
      // The config call runs on the caller's dispatcher, before switching to Main.
      val resp = ArtApiService.getWritingConfSync(getWritingConfRequest)
      withContext(Dispatchers.Main) {

        // The coroutine object is invoked with the Main-context scope, so whatever panel it opens
        // starts on the main thread.
        OpenInsidePanelCoroutine(
          bridgeContext = bridgeContext,
          response = resp,
          method = panel,
          labelId = userId,
          recordId = id
        )(this)
      }
    }

    //endregion
  }

}
