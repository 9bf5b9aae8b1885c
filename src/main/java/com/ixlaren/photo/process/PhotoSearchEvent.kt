/*
 * Open base type for events passed to PhotoSearchConfig.trackEvent.
 */
package com.ixlaren.photo.process

open class PhotoSearchEvent
