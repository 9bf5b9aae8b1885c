/*
 * Fetches the feedback configuration from BrisaBexApiService and caches it in memory. The cache
 * holds one CommonFeedbackModel per scenario key, plus a map from each label id to its follow-up
 * labels. requestFeedbackConfig is a suspend call that must finish successfully before the getters
 * return anything. Until then, or after a failed response, each model getter returns null and
 * getNextOptLabels returns an empty list. bindFeedbackNode builds each model from the root node
 * and child nodes of its key, using the resolve helpers in FeedbackConfUtils.
 */
package com.bytedance.edu.tutor.feedback

import com.bytedance.edu.tutor.utils.isSuccess
import com.ss.android.agilelogger.ALog
import hippo.ai_tutor.api.kotlin.GetCommonFeedbackConfRequest
import hippo.ai_tutor.api.kotlin.GetCommonFeedbackConfResponse
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.api.ai_tutor.conversation.kotlin.EvaluateLabel

object CommonFeedbackConfig {

  private const val TAG = "CommonFeedbackConfig"

  /**
   * Keys looked up in the response's rootFeedbackNodeMap, and also the keys of feedbackModelMap.
   * Callers of getFeedbackModel must pass the same string values, since these constants are
   * private.
   */
  private const val PAIPI_FEEDBACK_ROOT_FEEDBACK_NODE_ID = "paipi_feedback_root_feedback_node_id"
  private const val PAISOU_FEEDBACK_ROOT_FEEDBACK_NODE_ID = "paisou_feedback_root_feedback_node_id"
  private const val PERMANENT_FEEDBACK_ROOT_FEEDBACK_NODE_ID = "permanent_feedback_root_feedback_node_id"
  private const val REANS_FEEDBACK_ROOT_FEEDBACK_NODE_ID = "reAns_feedback_root_feedback_node_id"
  private const val REAL_TIME_CALL_FEEDBACK_ROOT_FEEDBACK_NODE_ID = "real_time_call_feedback_node_id"
  private const val LIVE_TUTOR_EXIT_FEEDBACK_ROOT_FEEDBACK_NODE_ID = "live_tutor_exit_feedback_root_feedback_node_id"
  private const val SIMILAR_QUESTION_ITEM_FEEDBACK_ROOT_FEEDBACK_NODE_ID = "similar_question_item_root_feedback_node_id"
  private const val SIMILAR_QUESTION_SEARCH_RESULT_FEEDBACK_ROOT_FEEDBACK_NODE_ID =
    "similar_question_search_result_feedback_root_feedback_node_id"
  private const val PIGAI_ERROR_REASON_FEEDBACK_ROOT_FEEDBACK_NODE_ID = "pigai_error_reason_feedback_root_feedback_node_id"
  private const val AI_EXERCISE_ITEM_FEEDBACK_ROOT_FEEDBACK_NODE_ID = "ai_exercise_item_feedback_root_feedback_node_id"

  /**
   * Gets an entry only for keys whose root node id and node were both found in the response. A key
   * absent from the response has no model.
   */
  private val feedbackModelMap = HashMap<String, CommonFeedbackModel>()
  /**
   * Filled from buildNextOptLabelMap, so a label whose follow-up ids all fail to resolve has no
   * entry here.
   */
  private val nextOptLabelMap = HashMap<Int, List<EvaluateLabel>>()
  /**
   * Set only on a successful status. A failed request leaves it false, so the next call requests
   * again, while after success every later call returns at once.
   */
  private var feedbackLoaded = false

  suspend fun requestFeedbackConfig() {
    if (feedbackLoaded) {
      return
    }
    BrisaBexApiService.getCommonFeedbackConfSync(
      GetCommonFeedbackConfRequest()
    ).let {
      // Logged before the status check, so the raw root map shows up even for failed responses.
      ALog.i(TAG, "Feedback config map=${it.conversationConf?.rootFeedbackNodeMap}")
      if (it.statusInfo.isSuccess()) {
        feedbackLoaded = true
        // Emptied first so the map holds only keys bound from this response.
        feedbackModelMap.clear()
        // paipi
        bindFeedbackNode(it, PAIPI_FEEDBACK_ROOT_FEEDBACK_NODE_ID)
        // paisou
        bindFeedbackNode(it, PAISOU_FEEDBACK_ROOT_FEEDBACK_NODE_ID)
        // permanent
        bindFeedbackNode(it, PERMANENT_FEEDBACK_ROOT_FEEDBACK_NODE_ID)
        // reAns
        bindFeedbackNode(it, REANS_FEEDBACK_ROOT_FEEDBACK_NODE_ID)
        // real time call
        bindFeedbackNode(it, REAL_TIME_CALL_FEEDBACK_ROOT_FEEDBACK_NODE_ID)
        // live tutor exit
        bindFeedbackNode(it, LIVE_TUTOR_EXIT_FEEDBACK_ROOT_FEEDBACK_NODE_ID)
        // similar question item
        bindFeedbackNode(it, SIMILAR_QUESTION_ITEM_FEEDBACK_ROOT_FEEDBACK_NODE_ID)
        // similar question search result
        bindFeedbackNode(it, SIMILAR_QUESTION_SEARCH_RESULT_FEEDBACK_ROOT_FEEDBACK_NODE_ID)
        // pigai error reason
        bindFeedbackNode(it, PIGAI_ERROR_REASON_FEEDBACK_ROOT_FEEDBACK_NODE_ID)
        // ai exercise item
        bindFeedbackNode(it, AI_EXERCISE_ITEM_FEEDBACK_ROOT_FEEDBACK_NODE_ID)
        // init next opt labels
        nextOptLabelMap.clear()
        nextOptLabelMap.putAll(buildNextOptLabelMap(it))
        ALog.i(TAG, "Parse tcc feedback model. feedbackMap=$feedbackModelMap")
        ALog.i(TAG, "Parse tcc feedback model. nextOptLabels=$nextOptLabelMap")
      } else {
        ALog.i(TAG, "Request ttc feedback config fail.")
      }
    }
  }

  /**
   * Does nothing when the response lacks a root id for type or a node with that id. The first
   * entity is built from only the root's own labels. Each following entity is one child node, in
   * the order of the root's feedbackNodeIds. Example: a root with label ids [5] and child ids [10,
   * 11] gives three entities: labels of 5, then node 10, then node 11. A missing title or subtitle
   * becomes an empty string.
   */
  private fun bindFeedbackNode(it: GetCommonFeedbackConfResponse, type: String) {
    findRootFeedbackNode(it, type)?.let { rootNode ->
      feedbackModelMap[type] = CommonFeedbackModel(
        rootNode.title ?: "",
        rootNode.subTitle ?: "",
        feedbackId = getRootFeedbackNodeId(it, type) ?: 0
      ).apply {
        entities = listOf(CommonFeedbackItemEntity(commonLabels = resolveEvaluateLabels(rootNode, it))) +
          resolveFeedbackNodes(rootNode, it).map { node ->
          CommonFeedbackItemEntity(
            node.title ?: "",
            node.feedbackNodeId,
            resolveEvaluateLabels(node, it)
          )
        }
      }
    }
  }

  /**
   * Returns an empty list for an unknown id, a label with no resolvable follow-ups, or before the
   * config has loaded.
   */
  fun getNextOptLabels(labelId: Int): List<EvaluateLabel> {
    return nextOptLabelMap[labelId] ?: mutableListOf()
  }

  /**
   * Each of these getters returns null until a successful request has bound that key.
   */
  fun getPaipiFeedbackModel(): CommonFeedbackModel? {
    return feedbackModelMap[PAIPI_FEEDBACK_ROOT_FEEDBACK_NODE_ID]
  }

  fun getRealTimeCallFeedbackModel(): CommonFeedbackModel? {
    return feedbackModelMap[REAL_TIME_CALL_FEEDBACK_ROOT_FEEDBACK_NODE_ID]
  }

  fun getLiveTutorExitFeedbackModel(): CommonFeedbackModel? {
    return feedbackModelMap[LIVE_TUTOR_EXIT_FEEDBACK_ROOT_FEEDBACK_NODE_ID]
  }

  fun getSimilarQuestionFeedbackModel(): CommonFeedbackModel? {
    return feedbackModelMap[SIMILAR_QUESTION_ITEM_FEEDBACK_ROOT_FEEDBACK_NODE_ID]
  }

  fun getAiExerciseFeedbackModel(): CommonFeedbackModel? {
    return feedbackModelMap[AI_EXERCISE_ITEM_FEEDBACK_ROOT_FEEDBACK_NODE_ID]
  }

  /**
   * type must equal one of the private key strings above. Any other value returns null.
   */
  fun getFeedbackModel(type: String): CommonFeedbackModel? {
    return feedbackModelMap[type]
  }
}
