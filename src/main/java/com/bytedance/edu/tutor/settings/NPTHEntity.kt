/*
 * Gson-mapped settings with three nullable switches, each defaulting to true.
 */
package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

/**
 * Because the fields are nullable, a JSON null can reach callers, so readers must handle null as
 * well as true and false.
 */
data class NPTHEntity(
    @SerializedName("allow_block_stack")
    val allowBlockStack: Boolean? = true,
    @SerializedName("open_new_anr_monitor")
    val openNewAnrMonitor: Boolean? = true,
    @SerializedName("anr_improvement_opt")
    val anrImprovementOpt: Boolean? = true
)
