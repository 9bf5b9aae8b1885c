/*
 * Resolves a feedback config and its label list, then builds the feedback dialog and passes it to
 * method.applyOrientation along with the model. The config comes first from the activity when that
 * activity is a FeedbackConfSource, and otherwise from ConfFetchCoroutine. If no labels match and
 * the fallback flag is still false, SafeFetchConfCoroutine is tried once more. The config finally
 * chosen is handed to the submit callback.
 */
package com.bytedance.edu.tutor.feedback

import android.app.Activity
import com.bytedance.edu.tutor.xbridge.idl.jsb.AbsOpenFeedbackPanelMethodIDL
import com.bytedance.rpc.model.kotlin.FeedbackType
import com.bytedance.rpc.model.kotlin.LabelKind
import hippo.api.ai_tutor.conversation.kotlin.EvaluateLabel
import hippo.api.ai_tutor.conversation.kotlin.FeedbackConf
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 召起反馈面板的协程方法
 */
internal class OpenFeedbackPanelCoroutine(
  private val activity: Activity,
  private val model: AbsOpenFeedbackPanelMethodIDL.OpenFeedbackPanelParamModel,
  private val method: OpenFeedbackPanelMethod,
  private val presetDesc: String?
) {

  /**
   * 召起反馈面板
   */
  suspend fun invokeWithScope(scope: CoroutineScope) {
    // This is passed to ConfFetchCoroutine; a true value after it returns blocks the second fetch
    // below.
    val fallback = Ref.BooleanRef()
    var matchConf: FeedbackConf? = null

    activity.takeIf { it is FeedbackConfSource }?.let { it as FeedbackConfSource }
      ?.getFeedbackConf(FeedbackType.Wiki)?.let { conf ->
        matchConf = conf
    }

    matchConf = matchConf
      ?: withContext(Dispatchers.Main) {
        ConfFetchCoroutine(fallback, method).invokeWithScope(this)
      }

    var labelType: EvaluateLabel? = null
    var labelTypeList: List<FeedbackLabelList?>? = null
    val labelKind = model.firstLabel?.toInt()
    run {
      val local = matchConf ?: return@run
      // A missing config or no match for labelKind leaves both label values null, which triggers
      // the retry below.
      val list = FeedbackLabelPairs.matchLabelWithNext(local, labelKind) ?: return@run
      labelType = list.first
      labelTypeList = list.second
    }

    // 没有可选的标签时再拉取一次配置
    if (labelTypeList.isNullOrEmpty() && !fallback.element) {
      withContext(Dispatchers.Main) {
        SafeFetchConfCoroutine(method).invokeWithScope(this)
      }?.let { conf ->
        matchConf = conf
        FeedbackLabelPairs.matchLabelWithNext(conf, labelKind)?.let { list ->
          labelType = list.first
          labelTypeList = list.second
        }
      }
    }

    val extra = model.traceParams?.mapValues { v -> v.value.toString() }
    val labelName = labelType?.evaluateLabelDesc
    // A null or empty presetDesc falls back to the matched label description, then to a fixed
    // default title.
    val actualDesc = presetDesc.takeIf { it.orEmpty().isNotEmpty() } ?: labelName ?: "问题反馈"
    // With no firstLabel, the Unhelpful label is preselected.
    val kind = labelKind ?: LabelKind.Unhelpful.value


    val dialog = FeedbackDialog2.Builder().setContext(activity)
      .setExtras(extra)
      .setTitle(actualDesc)
      .setLabels(labelTypeList.orEmpty())
      .setPreselectedLabelId(kind)
      .setRequireDetail(true)
      .setOnClose(CancelCloseAction)
      .setOnSubmit(FeedbackTypeCallback(model, Ref.ObjectRef<FeedbackConf?>().apply { element = matchConf }, method))
      .build()
    method.applyOrientation(dialog, model)

  }


}
