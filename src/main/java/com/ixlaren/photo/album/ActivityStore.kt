package com.ixlaren.photo.album

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/**
 * 活动视图模型存储
 * 用于在Fragment与Activity之间共享ViewModel
 * 确保多个Fragment都能访问相同的ViewModel实例
 */
val activityViewModelStore: Fragment.() -> ViewModelStore = {
    val activity = requireActivity()
    activity.viewModelStore
}
