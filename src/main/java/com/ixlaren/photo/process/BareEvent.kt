/*
 * Event subclass of PhotoSearchEvent that carries no data at all.
 */
package com.ixlaren.photo.process

class BareEvent : PhotoSearchEvent()
