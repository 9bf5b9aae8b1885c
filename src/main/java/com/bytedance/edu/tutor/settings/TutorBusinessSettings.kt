/*
 * Declares four nullable settings values under the settings name tutor_business_config, which
 * TutorBusinessSettings$$Impl serves from storage, cache or defaults.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.news.common.settings.api.annotation.ISettings
import com.bytedance.news.common.settings.api.annotation.a_2

@a_2(a = "tutor_business_config")
interface TutorBusinessSettings : ISettings {

    val padConfig: PadConfig?

    val settingsData: BusinessConfigSettingsData?

    val praiseDialogConfig: PraiseDialogEntity?

    val solutionReselectConfig: SolutionReselectConfig?
}
