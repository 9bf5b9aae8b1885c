/*
 * Empty marker interface with no members; types opt in by implementing it.
 */
package com.bytedance.edu.tutor.tabs

interface TabMarker
