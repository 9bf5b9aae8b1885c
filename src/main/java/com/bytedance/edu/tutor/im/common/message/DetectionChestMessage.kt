/*
 * Immutable chest message with optional titles, two size values, a detection id and its item,
 * built by toMessage from TreasureChestDetectionCard.
 */
package com.bytedance.edu.tutor.im.common.message

import hippo.api.ai_tutor.conversation.kotlin.TreasureChestItem

class DetectionChestMessage(val title: String?, val subtitle: String?, val width: Int, val height: Int, val detectionId: String, val item: TreasureChestItem): ImMessage()
