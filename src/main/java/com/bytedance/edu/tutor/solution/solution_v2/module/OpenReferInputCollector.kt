/*
 * Opens the input view of the input bar that matches each OpenReferInputModel it collects.
 */
package com.bytedance.edu.tutor.solution.solution_v2.module

import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.OpenReferInputModel

/**
 * 接收 OpenReferInputModel（pieceId + resultId + 打开参数），获取或创建 InputBar 并打开输入视图
 */
internal class OpenReferInputCollector(private val module: BottomLayoutV3Module) :
    kotlinx.coroutines.flow.FlowCollector<OpenReferInputModel> {
    override suspend fun emit(model: OpenReferInputModel) {
        // The bar is looked up, or created, by pieceId together with resultId.
        val inputBar =
            module.getOrCreateInputBar(model.pieceId, model.resultId)
        // If no bar is returned, the model is dropped without opening anything. The last argument
        // is NoOpCallback, so that hook does nothing.
        inputBar?.openInputView(
            model.mode,
            model.selectText,
            model.onDismissEnd,
            model.onCancelSelect,
            NoOpCallback
        )
    }
}
