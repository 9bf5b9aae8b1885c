/*
 * Empty interface with no members, usable as a type tag.
 */
package com.valreria.business.markdown.api

interface MarkdownMarker
