/*
 * Wraps a single integer value as a PhotoSearchEvent.
 */
package com.ixlaren.photo.process

class SearchValue(@JvmField val value: Int) : PhotoSearchEvent()
