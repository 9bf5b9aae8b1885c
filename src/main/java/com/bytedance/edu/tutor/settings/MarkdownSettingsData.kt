/*
 * Holds the switches and command tables that configure markdown and LaTeX rendering, read from
 * JSON by Gson under the keys in each @SerializedName. Every Boolean defaults to false and every
 * list, set and map defaults to empty, so a missing key leaves the feature off or the table empty.
 */
package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-arg constructor. Gson can build
 * instances through it, and then keys absent from the JSON keep these defaults.
 */
data class MarkdownSettingsData(
    @SerializedName("nonsupport_latex")
    val unSupportLatexCommandList: List<String> = listOf(),
    @SerializedName("block_enable")
    val blockEnable: Boolean = false,
    @SerializedName("markdown_content_reuse_enable")
    val markdownContentReuseEnable: Boolean = false,
    @SerializedName("support_new_command")
    val supportNewCommand: Boolean = false,
    @SerializedName("support_new_command_v2")
    val supportNewCommandV2: Boolean = false,
    @SerializedName("enable_block_fit_canvas")
    val enableBlockFitCanvas: Boolean = false,
    @SerializedName("onetex_command_replacement_mapping")
    val commandReplacementMapping: Map<String, String> = emptyMap(),
    @SerializedName("onetex_command_rollback_mapping")
    val commandRollbackMapping: Map<String, String> = emptyMap(),
    @SerializedName("enable_block_parser_v2")
    val enableBlockParserV2: Boolean = false,
    /**
     * 字体是否使用fontbold
     */
    @SerializedName("font_bold")
    val fontBold: Boolean = false,
    @SerializedName("low_version_compat")
    val lowVersionCompat: Boolean = false,
    @SerializedName("enable_async_parse")
    val enableAsyncParse: Boolean = false,
    @SerializedName("enable_bitmap_cache")
    val enableBitmapCache: Boolean = false,
    @SerializedName("pre_compute_text")
    val preComputeText: Boolean = false,
    @SerializedName("fix_align_left")
    val fixAlignLeft: Boolean = false,
    @SerializedName("font_replace")
    val fontReplace: Set<String> = setOf(),
    @SerializedName("skip_commands")
    val skipCommands: Set<String> = setOf(),
    @SerializedName("new_support_commands")
    val newSupportCommands: Set<String> = setOf(),
    @SerializedName("fix_mhchem_greek_anr")
    val fixMhchemGreekAnr: Boolean = false,
)
