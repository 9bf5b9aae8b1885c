/*
 * Describes the learn tab to the tab framework: id, priority and key come from TabType.LearnTab,
 * order and badgeCount return drawable resource ids.
 */
package com.jalmeria.study

import com.bytedance.edu.tutor.ScreenBaseFragment
import com.bytedance.edu.tutor.tabs.TabInfo
import com.bytedance.edu.tutor.tabs.TabType

class StudyTabConfig : TabInfo {

    override val id: Long
        get() = TabType.LearnTab.id

    override val priority: Int
        get() = TabType.LearnTab.priority

    override val key: String
        get() = TabType.LearnTab.label

    override val fragment: ScreenBaseFragment
        get() = StudyFragment()

    override val order: Int
        get() = R.drawable.study_icon_study

    override val badgeCount: Int
        get() = R.drawable.study_icon_study_select
}
