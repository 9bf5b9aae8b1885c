/*
 * Declares five loading states with no fields or methods.
 */
package com.ixlaren.photo.model

enum class LoadingStatus {
    START,
    PREDICT_ERROR,
    ERROR,
    SUCCESS,
    RECORD
}
