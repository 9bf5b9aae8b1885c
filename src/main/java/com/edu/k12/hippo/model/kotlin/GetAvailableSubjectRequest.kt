/*
 * Empty Serializable request for available subjects, with no fields.
 */
package com.edu.k12.hippo.model.kotlin

import java.io.Serializable

class GetAvailableSubjectRequest : Serializable
