/*
 * Marker type; the accessors only read values from SimilarScheme.
 */
package com.bytedance.edu.tutor.solution.similar.scheme

interface SchemeSource
