/*
 * Public service class that delegates every method to the shared internal singleton object.
 */
package com.bytedance.edu.tutor.account

class VisitorModeServiceImpl: VisitorModeService by VisitorModeServiceImplInternal
