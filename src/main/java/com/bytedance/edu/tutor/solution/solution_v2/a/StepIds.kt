package com.bytedance.edu.tutor.solution.solution_v2.a

/**
 * @Description 此处记录不同Step对应的id值
 */
object StepIds {
private var counter = 1

// firstStep 与 baseStep 共用同一个id
private var firstStep = counter
/**
 * Post-increment yields 1 here, so baseStep shares 1 with firstStep and stepTwo gets 2.
 */
private var baseStep = counter++
var stepTwo = counter++
    private set
/**
 * Ids follow declaration order, so moving or inserting a line shifts every later id.
 */
var stepThree = counter++
    private set
var stepFour = counter++
    private set
var stepFive = counter++
    private set
var stepSix = counter++
    private set
var stepSeven = counter++
    private set
private var stepEight = counter++
var stepNine = counter++
    private set
private var stepTen = counter++
var stepEleven = counter++
    private set
private var stepTwelve = counter++

/** The result sheet lies above the page elements (stepFive) and below the bottom layout (stepSeven). */
fun sheetElevation(): Int = stepSix
}
