/*
 * Empty Serializable message callback response type with no fields.
 */
package com.edu.k12.hippo.model.kotlin

import java.io.Serializable

class MessageCallbackResponse : Serializable
