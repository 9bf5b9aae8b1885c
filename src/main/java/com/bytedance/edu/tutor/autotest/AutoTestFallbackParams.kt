/*
 * Adds no fields or behaviour to AutoTestParamsBase and only makes it concrete.
 */
package com.bytedance.edu.tutor.autotest

class AutoTestFallbackParams : AutoTestParamsBase()
