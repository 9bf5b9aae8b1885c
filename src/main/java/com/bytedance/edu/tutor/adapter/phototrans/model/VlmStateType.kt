/*
 * Stages of VLM processing: initial, normal or error.
 */
package com.bytedance.edu.tutor.adapter.phototrans.model

enum  class VlmStateType {

    STATE_INIT,

    STATE_NORMAL,
    STATE_ERROR
}
