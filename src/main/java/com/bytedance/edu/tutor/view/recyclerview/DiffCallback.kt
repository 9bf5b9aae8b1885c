/*
 * Lets an item compare itself with another item for list diffing and supply a change payload.
 */
package com.bytedance.edu.tutor.view.recyclerview

interface DiffCallback<T> {
  fun areItemsTheSame(item: T): Boolean
  fun areContentsTheSame(item: T): Boolean
  fun getChangePayload(item: T): Any?
}
