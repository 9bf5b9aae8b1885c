/*
 * Holds a mutable stream key and a question paper id, both nullable.
 */
package com.edu.tutor.business.hybrid

data class HybridContainerData(
    var streamKey: String?,
    var questionPaperId: Long?
)
