/*
 * Mount list item with no data, bound as the loading row.
 */
package com.bytedance.edu.tutor.im.common.card.mountWidgets

class LoadingItem : BaseMountItemEntity()
