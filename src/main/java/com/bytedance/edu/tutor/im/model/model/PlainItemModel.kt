/*
 * Open chat item subclass with no fields of its own.
 */
package com.bytedance.edu.tutor.im.model.model

open class PlainItemModel: ItemModel()
