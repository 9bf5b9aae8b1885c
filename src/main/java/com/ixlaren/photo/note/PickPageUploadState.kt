/*
 * Three upload outcomes, each paired with an integer code from 0 to 2.
 */
package com.ixlaren.photo.note

enum class PickPageUploadState(val value: Int) {
    START(0),
    SUCCESS(1),
    FAIL(2)
}
