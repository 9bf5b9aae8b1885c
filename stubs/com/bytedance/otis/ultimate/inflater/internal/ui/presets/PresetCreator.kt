// Stand-in for the layout inflater library (com.bytedance.otis.ultimate.inflater.internal.ui.presets): a creator made for one request's spec, doing its work through the creator it wraps.
package com.bytedance.otis.ultimate.inflater.internal.ui.presets

import com.bytedance.otis.ultimate.inflater.creator.ViewCreator

class PresetCreator(
    val baseCreator: ViewCreator,
    val spec: ViewCreator.Factory.CreatingSpec?
) : ViewCreator by baseCreator
