/*
 * Declares one read-only property through which implementers supply ScrollableInfo or null.
 */
package com.edu.tutor.guix.selectable

interface ScrollableInfoProvider {
    val scrollableInfo: ScrollableInfo?
}
