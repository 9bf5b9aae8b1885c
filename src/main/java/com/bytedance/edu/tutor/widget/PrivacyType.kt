/*
 * The two possible outcomes of a privacy step: agreed or failed.
 */
package com.bytedance.edu.tutor.widget

enum class PrivacyType {
    AGREE,
    FAIL
}
