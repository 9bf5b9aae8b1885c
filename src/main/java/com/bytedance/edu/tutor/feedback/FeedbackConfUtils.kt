/*
 * Top-level helpers that turn ids inside a GetCommonFeedbackConfResponse into the nodes and labels
 * they refer to. Every lookup is a linear search of the conversationConf lists. An id with no
 * match is dropped silently rather than raising an error. CommonFeedbackConfig calls these to
 * build its models and its follow-up label map.
 */
package com.bytedance.edu.tutor.feedback

import hippo.ai_tutor.api.kotlin.GetCommonFeedbackConfResponse
import hippo.api.ai_tutor.conversation.kotlin.EvaluateLabel
import hippo.api.ai_tutor.conversation.kotlin.FeedbackNode

/**
 * Keeps the order of evaluateLabelIds. A null node or null id list gives an empty list, and a
 * duplicated id adds the same label twice.
 */
fun resolveEvaluateLabels(
  feedbackNode: FeedbackNode?,
  response: GetCommonFeedbackConfResponse
): List<EvaluateLabel> {
  return mutableListOf<EvaluateLabel>().apply {
    feedbackNode?.evaluateLabelIds?.forEach { evaluateLabelId ->
      findEvaluateLabelById(response, evaluateLabelId)?.let { evaluateLabel ->
        add(evaluateLabel)
      }
    }
  }
}

/**
 * Same rules as resolveEvaluateLabels, applied to child node ids.
 */
fun resolveFeedbackNodes(
  feedbackNode: FeedbackNode?,
  response: GetCommonFeedbackConfResponse
): List<FeedbackNode> {
  return mutableListOf<FeedbackNode>().apply {
    feedbackNode?.feedbackNodeIds?.let { ids ->
      addAll(ids.mapNotNull { id ->
        findFeedbackNodeById(response, id)
      })
    }
  }
}

fun findRootFeedbackNode(
  response: GetCommonFeedbackConfResponse,
  type: String
): FeedbackNode? {
  return getRootFeedbackNodeId(response, type)?.let { findFeedbackNodeById(response, it) }
}

fun getRootFeedbackNodeId(
  response: GetCommonFeedbackConfResponse,
  type: String
): Int? {
  return response.conversationConf?.rootFeedbackNodeMap?.get(type)
}

private fun findFeedbackNodeById(
  response: GetCommonFeedbackConfResponse,
  id: Int
): FeedbackNode? {
  // find returns the first match, so a duplicated node id always resolves to the earliest node in
  // the list.
  return response.conversationConf?.feedbackNodes?.find { it.feedbackNodeId == id }
}

private fun findEvaluateLabelById(
  response: GetCommonFeedbackConfResponse,
  id: Int
): EvaluateLabel? {
  return response.conversationConf?.evaluateLabels?.find { it.evaluateLabelId == id }
}

/**
 * Example: label 1 with next ids [2, 9], where 9 does not exist, maps 1 to [label 2]. A label
 * whose ids all fail to resolve gets no entry. If two labels share an id, the later one overwrites
 * the earlier one's entry.
 */
fun buildNextOptLabelMap(response: GetCommonFeedbackConfResponse): Map<Int, List<EvaluateLabel>> {
  return HashMap<Int, List<EvaluateLabel>>().apply {
    response.conversationConf?.evaluateLabels?.forEach { evaluateLabel ->
      evaluateLabel.nextOptEvaluateLabelIds?.let { ids ->
        ids.mapNotNull { id ->
          findEvaluateLabelById(response, id)
        }.let { labels ->
          labels.takeIf { it.isNotEmpty() }
        }?.let { labels ->
          put(evaluateLabel.evaluateLabelId, labels.toMutableList())
        }
      }
    }
  }
}

// id选中
fun CommonFeedbackItemEntity.isIdSelected(id: Int): Boolean {
  return this.selectedIds.contains(id)
}
