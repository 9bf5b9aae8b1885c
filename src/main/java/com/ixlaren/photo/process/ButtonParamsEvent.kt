package com.ixlaren.photo.process

/**
 * @brief 回调比较复杂的按钮点击事件，可以指定[params]参数
 */
class ButtonParamsEvent(
    val buttonType: String,
    val params: Map<String, String>?
) : PhotoSearchEvent()
