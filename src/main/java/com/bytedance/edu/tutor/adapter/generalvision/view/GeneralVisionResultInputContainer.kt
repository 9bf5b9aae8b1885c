/*
 * Extends the common chat input container with three hooks for a vision-result screen. Each sent
 * event's long-press option goes to an optional listener. The bound view model is kept only when
 * it is the vision-result type. Input events that need extra parameters are tagged with the
 * experiment group from the feature service before the base class wraps them.
 */
package com.bytedance.edu.tutor.adapter.generalvision.view

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.LifecycleOwner
import com.bytedance.edu.tutor.adapter.generalvision.viewmodel.GeneralVisionResultViewModel
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.CommonInputContainer
import com.bytedance.edu.tutor.im.common.event.ContainerInputEvent
import com.bytedance.edu.tutor.im.common.event.InputEvent
import com.bytedance.edu.tutor.im.common.event.InputEventUtils
import com.bytedance.edu.tutor.im.input.LongPressOption
import com.bytedance.edu.tutor.libra.FeatureLibraService
import com.bytedance.news.common.service.manager.ext.ServiceManager2

class GeneralVisionResultInputContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : CommonInputContainer(context, attrs, defStyle) {
    var pressListener: ((LongPressOption) -> Unit)? = null
    private var resultViewModel: GeneralVisionResultViewModel? = null

    override fun wrapSendEvent(event: InputEvent): InputEvent {
        // This runs before the base wrapping, so the listener sees the option of the event as it
        // came in; with no listener set nothing happens.
        pressListener?.invoke(event.longPressOption)
        return super.wrapSendEvent(event)
    }

    override fun bindViewModel(lifecycleOwner: LifecycleOwner, viewModel: BaseIMViewModel) {
        super.bindViewModel(lifecycleOwner, viewModel)
        // The base binding has already run by this point; a view model of another type makes the
        // early return skip the assignment, leaving resultViewModel as it was.
        this.resultViewModel = viewModel as? GeneralVisionResultViewModel ?: return
    }

    override fun wrapInputEvent(inputEvent: ContainerInputEvent, inputWay: CommonInputContainer.InputWay): ContainerInputEvent {
        if (InputEventUtils.needsExtraParams(inputEvent)) {
            // The event's existing map is reused so earlier parameters are kept; a new
            // insertion-ordered map is made only when there is none.
            val params: MutableMap<String, String> = inputEvent.extraParams ?: LinkedHashMap()
            val serviceManager = ServiceManager2.getService(FeatureLibraService::class)
            // A missing service or a null group gives an empty string, so the key is still
            // written.
            val generalVisionExptGroup = serviceManager?.getGeneralVisionGroup() ?: ""
            params.put("a:general_vision_expt_group", generalVisionExptGroup)
            inputEvent.extraParams = params
        }
        return super.wrapInputEvent(inputEvent, inputWay)
    }
}
