/*
 * Declares an internal ShapeRelativeLayout subclass with only a protected no-argument constructor.
 */
package com.edu.tutor.guix.layout

import com.edu.venus.ShapeRelativeLayout

internal class TutorShapeRelativeLayout protected constructor() : ShapeRelativeLayout(null!!, null)
