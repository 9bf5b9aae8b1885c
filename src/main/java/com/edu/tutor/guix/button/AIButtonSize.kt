package com.edu.tutor.guix.button

/**
 * Selects the ButtonThemes tokens for dimensions, corner radius, and icon spacing.
 */
enum class AIButtonSize {
    /**
     * 尺寸1 - 最大尺寸
     */
    Extreme_Large,
    
    /**
     * 尺寸2 - 大尺寸
     */
    Large,
    
    /**
     * 尺寸3 - 中等尺寸
     */
    Medium,
    
    /**
     * 尺寸4 - 小尺寸
     */
    Small,
    
    /**
     * 尺寸5
     */
    Mini,
    
    /**
     * 尺寸6 - 超小尺寸
     */
    Tiny
}
