/*
 * Holds the prompt timeout and default prompts read from JSON, with fallbacks of 3 and three
 * built-in prompts.
 */
package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

data class GeneralVisionPromptConfig(
  @SerializedName("prompt_time_out")
  val promptTimeOut: Int = 3,
  @SerializedName("default_prompts")
  val defaultPrompts: List<String> = listOf("这是什么", "详细讲解一下", "提取图中文字")
)
