package com.ixlaren.photo.process

/** Outcome of the copyright (cip) check of a question: checked and found, not found, or the check failed. */
enum class CipResult {
    Success,
    No_Cip,
    Failed
}
