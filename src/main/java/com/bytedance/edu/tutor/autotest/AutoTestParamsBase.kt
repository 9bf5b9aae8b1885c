/*
 * Empty abstract base type that AutoTestFallbackParams and AutoTestTaskParams extend.
 */
package com.bytedance.edu.tutor.autotest

abstract class AutoTestParamsBase
