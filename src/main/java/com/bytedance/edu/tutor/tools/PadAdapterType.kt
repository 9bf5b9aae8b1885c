/*
 * Describes how wide a view should be on a tablet, as a pair of landscape and portrait configs.
 * Preset subclasses take their widths from settings or fixed dp values, and Custom accepts any
 * pair. Each mutator changes both orientations at once, editing the PadSizeConfig objects in
 * place.
 */
package com.bytedance.edu.tutor.tools

sealed class PadAdapterType(
  var config: Pair<PadSizeConfig, PadSizeConfig> // landscape to portrait
) {
  fun changeWidth(landscape: Int, portrait: Int) {
    config.first.width = landscape
    config.second.width = portrait
  }

  fun doNotAdjustLeft() {
    config.first.adjustLeft = false
    config.second.adjustLeft = false
  }

  fun doNotAdjustRight() {
    config.first.adjustRight = false
    config.second.adjustRight = false
  }

  fun landscapeWidth() = landscapeConfig().width

  fun portraitWidth() = portraitConfig().width

  fun landscapeConfig() = config.first

  fun portraitConfig() = config.second

  class Normal : PadAdapterType(
    PadSizeConfig(PadSettingsHolder.settings.normalWidth()) to
        PadSizeConfig(PadSettingsHolder.settings.normalWidth())
  )

  class QaPage: PadAdapterType(
    PadSizeConfig(720.dpToPx()) to PadSizeConfig(610.dpToPx())
  )

  /**
   * Both widths start at 0, and the screen rate pair is kept separately.
   */
  class ScreenRate(
    val screenRate: Pair<Float, Float>
  ) : PadAdapterType(PadSizeConfig(0) to PadSizeConfig(0))

  class HomePage : PadAdapterType(
    PadSizeConfig(PadSettingsHolder.settings.homePageWidth()) to
        PadSizeConfig(PadSettingsHolder.settings.homePageWidth())
  )

  class Custom(
    config: Pair<PadSizeConfig, PadSizeConfig> = PadSizeConfig(0) to PadSizeConfig(0)
  ) : PadAdapterType(config)
}
