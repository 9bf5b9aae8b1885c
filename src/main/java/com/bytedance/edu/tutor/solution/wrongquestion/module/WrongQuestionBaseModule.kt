/*
 * Base class for wrong-question UI modules that gives subclasses shared values computed on first
 * use: the host's WrongQuestionVM, the real screen height and a 44dp size in pixels. The host must
 * be a ViewModelStoreOwner, or the cast throws on first access. Every module on the same host gets
 * the same view model instance.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.module

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.solution.solution_v2.module.ModuleHost
import com.bytedance.edu.tutor.solution.solution_v2.module.UIModule
import com.bytedance.edu.tutor.solution.wrongquestion.viewmodel.WrongQuestionVM
import com.ixlaren.photo.upload.DisplayUtils

abstract class WrongQuestionBaseModule(mContext: ModuleHost) : UIModule(mContext) {

    /**
     * ViewModel
     */
    private val wrongQuestionVMLazy  = lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(moduleContext as ViewModelStoreOwner).get(WrongQuestionVM::class.java)
    }
    protected val wrongQuestionVM by wrongQuestionVMLazy

    private val screenRealHeightLazy = lazy { DisplayUtils.getScreenRealHeight(appContext) }
    protected val screenRealHeight: Int by screenRealHeightLazy
    private val screenWidthLazy = lazy { DisplayUtils.getScreenWidth(appContext) }

    private val dimenPxLazy = lazy { appContext.resources.getDimension(R.dimen.dp_44) }
    protected val dimenPx by dimenPxLazy


    override fun onDestroy() {
    }

}
