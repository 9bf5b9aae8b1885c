/*
 * PhotoSearchEvent carrying one on/off flag, which defaults to true.
 */
package com.ixlaren.photo.process

class BooleanEvent(val enabled: Boolean = true) : PhotoSearchEvent()
