/*
 * Photo search event subclass that carries no data of its own.
 */
package com.ixlaren.photo.process

class EmptyEvent : PhotoSearchEvent()
