/*
 * Subclasses ShapeConstraintLayout with a protected no-argument constructor and adds no members.
 */
package com.edu.tutor.guix.layout

import com.edu.venus.ShapeConstraintLayout

class TutorShapeConstraintLayout protected constructor() : ShapeConstraintLayout(null!!, null)
