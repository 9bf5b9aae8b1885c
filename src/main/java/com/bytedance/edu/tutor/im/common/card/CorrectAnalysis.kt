package com.bytedance.edu.tutor.im.common.card

/**
 * The correction analysis a card's extension may carry; nothing reads its content yet.
 */
class CorrectAnalysis
