package com.bytedance.edu.tutor.feedback

import androidx.fragment.app.FragmentActivity
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.framework.base.vm.ViewModelUtil
import com.bytedance.edu.tutor.json.putAll
import com.bytedance.edu.tutor.log.ALogHelper
import com.bytedance.edu.tutor.xbridge.idl.event.FeedBackPanelCloseEvent
import com.bytedance.foundation.common.json.ext.CollectionJsonUtil
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.rpc.model.kotlin.FeedbackType
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.edu.k12.hippo.model.kotlin.Grade
import com.edu.k12.hippo.model.kotlin.Subject
import com.edu.tutor.guix.style.UiUtils
import com.edu.tutor.guix.toast.ToastManager
import hippo.api.turing.writing.kotlin.GetWritingConfRequest
import hippo.turing.art_api.rpc.ArtApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class OpenFeedbackPanelMethod {

  /**
   * Opens the correction feedback dialog and tracks label, input, submit and show events.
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

      // The config request finishes before the dialog block, so getPaipiFeedbackModel reads after
      // it. If that returns null, or the owner activity is not a FragmentActivity, no dialog is
      // shown and no event is tracked.
      CommonFeedbackConfig.requestFeedbackConfig()

      withContext(Dispatchers.b()) {

        // Track values are stringified before being merged into each event; when trackInfo is
        // null, events carry only the fixed keys below.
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
                  val clickLabel = if (FeedbackConfUtils.isIdSelected(selected, evaluateLabel.evaluateLabelId)) {
                    "click_label"
                  } else {
                    "cancel_click_label"
                  }
                  JSONObject().also { json: JSONObject ->
                    t?.let {
                      json.putAll(t)
                    }
                    // Fixed keys are put after putAll, so they overwrite any same-named key from
                    // trackInfo.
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

                  // Submit runs in its own new scope, not tied to the dialog. The toast and log
                  // upload above run before it is launched, so they never depend on its result.
                  ViewModelUtil.safeLaunch(CoroutineScope(Dispatchers.c())) {
                    panel.submit(
                      evaluateLabelIds = selected.map { it.evaluateLabelId },
                      content = content,
                      feedbackType = feedbackType,
                      contentType = contentType,
                      userId = userId,
                      sceneId = sceneId,
                      evaluateLabels = selected.toMutableList()
                    )
                  }

                  JSONObject().also { json: JSONObject ->
                    t?.let {
                      json.putAll(t)
                    }
                    json.put("button_type", "submit")
                    json.put("feedback_type", "correction")
                    json.put("feedback_content", content)
                    // Selected label descriptions are sent as one JSON array string; an empty
                    // selection gives an empty array.
                    json.put("feedback_label", CollectionJsonUtil.toJson(selected.map { it.evaluateLabelDesc }))
                    TutorEventTracker.trackEvent("click_button", json)
                  }
                }
                .build().let { dialog ->
                  dialog.show()
                }

            // item_show is tracked only when a dialog was built and shown.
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
   * Fetches the writing config for the user's grade, then opens the panel with the response.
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
      // Falls back to 0 when the account service is missing or the grade is not numeric.
      val gradeId = accountService?.grade?.toIntOrNull() ?: 0
      val getWritingConfRequest = GetWritingConfRequest(
        grade = Grade.fromValue(gradeId),
        subject = Subject.Chinese
      )
      // The config is fetched in the caller's context, before switching for the panel.
      val resp = ArtApiService.getWritingConfSync(getWritingConfRequest)
      withContext(Dispatchers.b()) {

        openInsidePanelCoroutine(
          bridgeContext = bridgeContext,
          resp = resp,
          panel = panel,
          userId = userId,
          id = id
        )
      }
    }

    //endregion
  }

}
