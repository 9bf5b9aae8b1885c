/*
 * Holds optional lambdas that describe how a mock stream is generated, and each setter function
 * stores its lambda in the matching nullable property. Because the setters take only a lambda,
 * they can be called inside a configuration block, and any property not set stays null.
 */
package com.bytedance.edu.tutor.im.model.model

/**
 * 配置 mock 流生成规则
 */
class MockStreamConfig {

    /**
     * mock流的条件
     */
    var conditionFunc: (() -> Boolean)? = null

    /**
     * 自定义 think流 内容生成
     */
    var thinkTextFunc: (() -> String)? = null

    /**
     * 自定义 普通流 内容生成
     */
    var normalTextFunc: (() -> String)? = null

    /**
     * 自定义 流式时长生成, 单位毫秒
     */
    var streamingTimeMsFunc: (() -> Float)? = null

    /**
     * 自定义 流式速度生成, 一秒流式几个字符
     */
    var streamingSpeed: (() -> Float)? = null

    /**
     * A later call replaces the earlier condition, and the lambda is only stored here, not run.
     */
    fun condition(func: () -> Boolean) {
        conditionFunc = func
    }

    fun thinkText(func: () -> String) {
        thinkTextFunc = func
    }

    fun normalText(func: () -> String) {
        normalTextFunc = func
    }

    fun streamingTimeMs(func: () -> Float) {
        streamingTimeMsFunc = func
    }

    /**
     * Shares its name with the property and assigns the lambda to that property.
     */
    fun streamingSpeed(func: () -> Float) {
        streamingSpeed = func
    }
}
