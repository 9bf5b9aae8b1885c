/*
 * PhotoSearchEvent subclass with no fields and no behavior of its own.
 */
package com.ixlaren.photo.process

class EmptyEvent2 : PhotoSearchEvent()
