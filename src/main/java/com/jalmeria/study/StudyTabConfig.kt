package com.jalmeria.study

import com.bytedance.edu.tutor.ScreenBaseFragment
import com.bytedance.edu.tutor.tabs.TabInfo
import com.bytedance.edu.tutor.tabs.TabType

/**
 * Registers the learn tab, taking id, priority and key from TabType.LearnTab.
 */
class StudyTabConfig : TabInfo {

    override fun getId(): Long {
        return TabType.LearnTab.id
    }

    override fun getPriority(): Int {
        return TabType.LearnTab.priority
    }

    override fun getKey(): String {
        return TabType.LearnTab.key
    }

    /**
     * Each call creates a new StudyFragment.
     */
    override fun getFragment(): ScreenBaseFragment {
        return StudyFragment()
    }

    override fun getOrder() = R.drawable.study_icon_study

    override fun getBadgeCount(): Int {
        return R.drawable.study_icon_study_select
    }
}
