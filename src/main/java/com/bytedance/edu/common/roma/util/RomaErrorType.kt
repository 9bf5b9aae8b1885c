package com.bytedance.edu.common.roma.util

/** Why a roma route went wrong. */
enum class RomaErrorType {
    /** The route names a scheme model, but its query did not give one. */
    MODEL_PARSE_FAILED
}
