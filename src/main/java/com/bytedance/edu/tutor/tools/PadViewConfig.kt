package com.bytedance.edu.tutor.tools

/**
 * A view that [PadAdapter] fits to a pad screen: found by [viewId], sized by [adapterType], by its
 * padding or its margins as [adjustType] says.
 */
data class PadViewConfig(
    val viewId: Int,
    val adapterType: PadAdapterType = PadAdapterType.Normal(),
    val adjustType: PadAdjustType = PadAdjustType.PADDING,
    /** Handed on as takeMax to the padding or margin fitting. */
    val needCoverOriginMarginOrPadding: Boolean = false,
    /** The view's direct children are fitted the same way as the view. */
    val adjustChildren: Boolean = false,
    /** Only the start margin is fitted. */
    val adjustMarginStart: Boolean = false,
    /** A disabled config leaves the view as it is. */
    val enabled: Boolean = true
)
