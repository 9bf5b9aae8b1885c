/*
 * Event raised when a button is pressed, carrying the button's type string.
 */
package com.ixlaren.photo.process

class ButtonClickEvent(val buttonType: String) : PhotoSearchEvent()
