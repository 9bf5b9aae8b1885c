package com.bytedance.edu.tutor.solution.widget

// Each scale below takes the next value of this counter
private var nextScale = 1f

/**
 * Initialized in file order with post-increment: 1f here, then 2f and 3f below.
 */
var baseScale = nextScale++
    private set

var doubleScale = nextScale++
    private set

var tripleScale = nextScale++
    private set
