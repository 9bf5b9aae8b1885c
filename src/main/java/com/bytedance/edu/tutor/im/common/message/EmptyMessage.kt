/*
 * Data-free list item that toMessage returns for unmatched card models.
 */
package com.bytedance.edu.tutor.im.common.message

import com.bytedance.edu.tutor.im.model.model.ItemModel

class EmptyMessage : ItemModel()
