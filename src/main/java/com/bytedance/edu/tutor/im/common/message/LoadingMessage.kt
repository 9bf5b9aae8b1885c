/*
 * Data-free list item outside the ImMessage hierarchy, so it has no extras or attachment.
 */
package com.bytedance.edu.tutor.im.common.message

import com.bytedance.edu.tutor.im.model.model.ItemModel

class LoadingMessage : ItemModel()
