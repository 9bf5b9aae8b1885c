/*
 * Holds a lateinit view model, so reading it before assignment throws.
 */
package com.bytedance.edu.tutor.im.common.contract

import com.bytedance.edu.tutor.im.common.BaseIMViewModel

open class ViewModelHolder {
    lateinit var viewModel: BaseIMViewModel

    open fun reset() {}
}
