/*
 * PhotoSearchEvent whose string map is fixed at construction and may be null.
 */
package com.ixlaren.photo.process

class MapEvent(val params: Map<String, String>?) : PhotoSearchEvent()
