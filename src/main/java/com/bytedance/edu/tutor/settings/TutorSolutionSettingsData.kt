/*
 * Holds one immutable bundle of settings whose field values are filled by Gson from a JSON object,
 * where each property is matched to the key in its SerializedName annotation rather than to its
 * Kotlin name. The class has no logic of its own, so any meaning attached to these values comes
 * from whatever code reads them. Being a data class, it provides value equality and copy, so a
 * changed setting is a new instance rather than a mutation.
 */
package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so on the JVM Kotlin also generates a no-argument
 * constructor that applies those defaults. Gson uses such a constructor when one exists and then
 * overwrites only the properties whose keys appear in the JSON. For example, the input
 * {"max_step": 30} yields maxStep 30 while sseRetryMaxTime stays 3 and latexCommand stays an empty
 * list. Nothing here checks ranges or relations between fields: the default weights 0.4 and 0.6
 * sum to 1.0, and minTypingInterval 16 is below maxTypingInterval 60, but JSON input can break
 * either relation without error.
 */
data class TutorSolutionSettingsData(@SerializedName("sse_retry_max_time")
                                     val sseRetryMaxTime: Int = 3, @SerializedName("sse_retry_interval")
                                     val sseRetryInterval: Long = 3000,

                                     @SerializedName("new_version_force")
                                     val newVersionForce: Boolean = true,

                                     @SerializedName("llm_gen_image_retry_limit")
                                     val llmGenImageRetryLimit: Int = 2,

                                     @SerializedName("open_markdown_lint")
                                     val openMarkdownLint: Boolean = false,

                                     @SerializedName("open_markdown_repair")
                                     val openMarkdownRepair: Boolean = false,

                                     @SerializedName("latex_command")
                                     val latexCommand: List<String> = emptyList(),

                                     @SerializedName("enable_typing_v2")
                                     val enableTypingV2: Boolean = false,
                                     @SerializedName("enable_typing_v2_output_strategy")
                                     val enableTypingV2OutputStrategy: Boolean = false,
                                     @SerializedName("enable_typing_v2_auto_scroll")
                                     val enableTypingV2AutoScroll: Boolean = false,
                                     @SerializedName("enable_typing_v2_auto_scroll_half_life")
                                     val enableTypingV2AutoScrollHalfLife: Float = 0.22f,

                                     @SerializedName("max_step")
                                     val maxStep: Int = 20,
                                     @SerializedName("interruption_weight")
                                     val interruptionWeight: Double = 0.4,
                                     @SerializedName("efficiency_weight")
                                     val efficiencyWeight: Double = 0.6,
                                     @SerializedName("max_typing_interval")
                                     val maxTypingInterval: Long = 60L,
                                     @SerializedName("min_typing_interval")
                                     val minTypingInterval: Long = 16L,

                                     @SerializedName("enable_typing_v2_latex_opt")
                                     val enableTypingV2LatexOpt: Boolean = false,

                                     @SerializedName("typing_v2_streaming_char_buffer")
                                     val typingV2StreamingCharBuffer: Int = 10,

                                     @SerializedName("typing_v2_streaming_time_interval")
                                     val typingV2StreamingTimeInterval: Int = 120,

                                     @SerializedName("typing_v2_low_performance_score")
                                     val typingV2LowPerformanceScore: Float = 7.3F,

                                     @SerializedName("typing_v2_low_performance_char_count")
                                     val typingV2LowPerformanceCharCount: Int = 1000,

                                     @SerializedName("typing_v2_alpha_anim_duration")
                                     val typingV2AlphaAnimDuration: Int = 450,

                                     @SerializedName("typing_v2_scroll_to_analysis_bottom")
                                     val typingV2ScrollToAnalysisBottom: Boolean = false,

                                     @SerializedName("enable_mask_v2")
                                     val enableMaskV2: Boolean = false
)
