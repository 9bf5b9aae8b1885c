package com.edu.tutor.guix.button

/**
 * 按钮样式枚举
 */
enum class AIButtonStyle {
    /**
     * 主要按钮 (Main)
     */
    Main,
    
    /**
     * 次要按钮 (Secondary)
     */
    Secondary,
    
    /**
     * 灰色按钮 (Gray)
     */
    Gray,
    
    /**
     * 线条按钮 (Line)
     */
    Line,
    
    /**
     * 警告按钮 (Warning)
     */
    Warning
}
