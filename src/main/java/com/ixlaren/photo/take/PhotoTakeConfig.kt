/*
 * Package-level mutable settings shared by all callers, defaulting to disabled and a page size of
 * 5.
 */
package com.ixlaren.photo.take

var enabled = false
var pageSize = 5
